package co.landatec.apps.assistant.api.data;

/**
 * The user as the login, SMS code, sign-up and password calls return it.
 */
public class SimpleUserData {
    private int uid;
    private boolean registered;
    private String name;
    private String avatar;
    private String salt;
    private String imServer;
    private int userType;
    private int verified;
    private int driverVerified;
    private int dispatcherVerified;
    private String drivingLicencePic;
    private String idcardFacePic;

    public SimpleUserData() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getImServer() {
        return imServer;
    }

    public void setImServer(String imServer) {
        this.imServer = imServer;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public int getDriverVerified() {
        return driverVerified;
    }

    public void setDriverVerified(int driverVerified) {
        this.driverVerified = driverVerified;
    }

    public int getDispatcherVerified() {
        return dispatcherVerified;
    }

    public void setDispatcherVerified(int dispatcherVerified) {
        this.dispatcherVerified = dispatcherVerified;
    }

    public String getDrivingLicencePic() {
        return drivingLicencePic;
    }

    public void setDrivingLicencePic(String drivingLicencePic) {
        this.drivingLicencePic = drivingLicencePic;
    }

    public String getIdcardFacePic() {
        return idcardFacePic;
    }

    public void setIdcardFacePic(String idcardFacePic) {
        this.idcardFacePic = idcardFacePic;
    }
}
