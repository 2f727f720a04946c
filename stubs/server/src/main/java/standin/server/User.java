// Stands in for the app's backend, which can't be had: one account as the stand-in server keeps it.
package standin.server;

import com.alibaba.fastjson.JSONObject;

class User {
    /** md5 of the empty password, which the SMS and sign-up paths put into their token. */
    static final String NO_PASSWORD = StandInServer.md5("");

    final int uid;
    final String salt;
    String phone;
    /** The phone of the last login, whose token stays good after a phone change. */
    String loginPhone;
    /** md5 of the plain password, null while none is set. */
    String pwdMd5;
    String name = "";
    String avatar = "";
    int userType;
    int driverVerified;
    int dispatcherVerified;
    String drivingLicencePic = "";
    String idcardFacePic = "";
    /** The vehicle bound to the user (the app's VehicleData fields), null while none is. */
    JSONObject vehicle;
    boolean loggedOut;
    final JSONObject device = new JSONObject(true);
    final JSONObject activity = new JSONObject(true);

    User(int uid, String phone, String salt) {
        this.uid = uid;
        this.phone = phone;
        this.salt = salt;
    }

    void loggedIn(String phone) {
        loginPhone = phone;
        loggedOut = false;
    }

    /** token = md5(phone + ":" + md5(password) + ":" + salt), with the password or with "". */
    boolean acceptsToken(String token) {
        for (String p : new String[] {phone, loginPhone}) {
            if (p == null) {
                continue;
            }
            if (pwdMd5 != null && token.equals(StandInServer.md5(p + ":" + pwdMd5 + ":" + salt))) {
                return true;
            }
            if (token.equals(StandInServer.md5(p + ":" + NO_PASSWORD + ":" + salt))) {
                return true;
            }
        }
        return false;
    }

    /** The user data that the app reads after a login or a change (its SimpleUserData). */
    JSONObject data(String imServer) {
        JSONObject d = new JSONObject(true);
        d.put("uid", uid);
        d.put("registered", true);
        d.put("name", name);
        d.put("avatar", avatar);
        d.put("salt", salt);
        d.put("imServer", imServer);
        d.put("userType", userType);
        d.put("verified", userType == 2 ? driverVerified : userType == 1 ? dispatcherVerified : 0);
        d.put("driverVerified", driverVerified);
        d.put("dispatcherVerified", dispatcherVerified);
        d.put("drivingLicencePic", drivingLicencePic);
        d.put("idcardFacePic", idcardFacePic);
        return d;
    }
}
