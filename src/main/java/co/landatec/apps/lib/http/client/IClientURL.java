/*
 * Builds the REST endpoint strings for the user API from one shared static root. init chooses
 * between the production and the test base URL and rebuilds that root. Every builder then appends
 * a numeric user id and a fixed path, so the URLs it returns follow whichever root was set last.
 * The messaging and profile clients call these builders with the id that UserInfo returns.
 */
package co.landatec.apps.lib.http.client;

import android.util.Log;

public class IClientURL {
    
    static private final String prodServerUrl = "https://api.example/v1/";
    static private final String testServerUrl = "http://192.168.1.200/v1/";
    /**
     * Holds the production root until init is first called, even though isProd starts false. Every
     * builder reads this field at call time rather than caching a URL.
     */
    static private String userApiRoot = prodServerUrl + "users/";
    
    /**
     * Written only by init; none of the builders below read it.
     */
    static private boolean isProd = false;
    
    /**
     * This is the only place userApiRoot changes, so it must run before the builders are expected
     * to return test URLs. For the test root it swaps the literal host in testServerUrl for the
     * DEBUG_API_SERVER system property. When the property is unset, the default equals that host,
     * so replace leaves the URL as it was, and users/ is appended either way.
     */
    static public void init(boolean setProd) {
        isProd = setProd;
        // The debug host may be replaced by the DEBUG_API_SERVER setting (see MainApplication)
        userApiRoot = (isProd ? prodServerUrl : testServerUrl.replace("192.168.1.200", System.getProperty("DEBUG_API_SERVER", "192.168.1.200"))) + "users/";
    }
    
    /**
     * With uid 42 this returns the current root followed by 42/idcard. The same string is logged
     * and then returned.
     */
    public static String urlidcard(int uid) {
        Log.d("tag", userApiRoot + uid + "/idcard");
        return userApiRoot + uid + "/idcard";
    }
   
    public static String urldrivingLicence(int uid) {
        Log.d("tag", userApiRoot + uid + "/drivingLicence");
        return userApiRoot + uid + "/drivingLicence";
    }

    public static String urlCeateGroup(int uid) {
        Log.d("tag", userApiRoot + uid + "/groups");
        return userApiRoot + uid + "/groups";
    }
    
    public static String urlGroupInfo(int uid,int gid) {
        return userApiRoot + uid + "/groups/"+gid;
    }
    
    public static String urlGroupUserInfor(int uid,int gid,int uid2) {
        // The second user id goes into an id query parameter rather than the path. For uid 1, gid
        // 2 and uid2 3, the URL ends in 1/groups/2/users?id=3.
        return userApiRoot + uid + "/groups/"+gid+"/users?id="+uid2;
    }
    
    public static String urladdGroupUser(int uid,int gid) {
        Log.d("tag", userApiRoot + uid + "/groups/"+gid+"/users");
        return userApiRoot + uid + "/groups/"+gid+"/users";
    }
    
    /**
     * Unlike urlGroupUserInfor, the target user is a path segment here. MSGClient.DelGroupUser
     * issues its DELETE on this URL.
     */
    public static String urldeleteGroupUser(int uid,int gid,int uid2) {
        Log.d("tag", userApiRoot + uid + "/groups/"+gid+"/users/"+uid2);
        return userApiRoot + uid + "/groups/"+gid+"/users/"+uid2;
    }
    
    public static String urlupdateGroupInfor(int uid,int gid) {
        Log.d("tag", userApiRoot + uid + "/groups/"+gid+"/info");
        return userApiRoot + uid + "/groups/"+gid+"/info";
    }
    
    /**
     * The msgs paths and their lmsgs twins differ only in that segment. MSGClient uses the lmsgs
     * ones in its sendl methods, all of which send a loadId field.
     */
    public static String msgImgSend(int uid) {
        return userApiRoot + uid + "/msgs/img";
    }
    
    public static String msgLocationSend(int uid) {
        return userApiRoot + uid + "/msgs/location";
    }
    
   public static String lmsgImgSend(int uid) {
        return userApiRoot+uid+"/lmsgs/img";
    }
    
    public static String lmsgLocationSend(int uid) {
        return userApiRoot+uid+"/lmsgs/location";
    }

    public static String lmsgContactSend(int uid) {
        return userApiRoot + uid + "/lmsgs/contact";
    }
    
    public static String licencesUrl(int uid) {
        return userApiRoot + uid + "/licences";
    }
    
    public static String certificateUrl(int uid) {
        return userApiRoot + uid + "/msgs/certificate";
    }
    
    public static String lcertificateUrl(int uid) {
        return userApiRoot + uid + "/lmsgs/certificate";
    }
    
    /**
     * The res paths carry the caller's own id in the path. ProfileClient names the other user in a
     * separate uid request parameter.
     */
    public static String otherIdCardUrl(int uid) {
        return userApiRoot + uid + "/res/idcard";
    }
    
    public static String otherVehicleLicenseUrl(int uid) {
        return userApiRoot + uid + "/res/vehicleLicence";
    }
    
    public static String otherDrivingLicenceUrl(int uid) {
        return userApiRoot + uid + "/res/drivingLicence";
    }
    
    public static String getResRecordUrl(int uid) {
        return userApiRoot + uid + "/msgs/record";
    }
    
    public static String lmsgRecordUrl(int uid) {
        return userApiRoot+uid+"/lmsgs/record";
    }
    
    public static String getResVideoUrl(int uid) {
        return userApiRoot + uid + "/msgs/video";
    }
    
    public static String lmsgVideoUrl(int uid) {
        return userApiRoot+uid+"/lmsgs/video";
    }
    
    public static String getResContact(int uid) {
        return userApiRoot + uid + "/msgs/contact";
    }

    public static String getUserInfo(int uid) {
        return userApiRoot + uid + "/userInfo";
    }
}
