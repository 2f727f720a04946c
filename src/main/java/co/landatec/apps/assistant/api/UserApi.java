package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.DeviceData;
import co.landatec.apps.assistant.api.data.DrivingLicenseData;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.data.SimpleUserData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

/**
 * 用户相关接口. Passwords are given in plain text; the client sends their md5.
 */
public interface UserApi {

    public void signIn(String identity, String password, JsonResultHandler<SimpleUserData> handler);

    /**
     * data is a PhoneStatusData.
     */
    public void checkPhoneStatus(String phoneNumber, JsonResultHandler handler);

    public void sendSmsCode(String phoneNumber, int source, JsonResultHandler handler);

    public void validateSmsCode(String phoneNumber, String smsCode,
            JsonResultHandler<SimpleUserData> handler);

    public void signUp(String phoneNumber, String name, String avatar,
            JsonResultHandler<SimpleUserData> handler);

    public void postDeviceData(DeviceData deviceData, JsonResultHandler handler);

    /**
     * Posts to the URL read from a QR code as it is.
     */
    public void loginWeb(String loginUrl, JsonResultHandler handler);

    public void logoutWeb(JsonResultHandler handler);

    public void validatePassword(String oldPassword, JsonResultHandler handler);

    public void setupPassword(String password, JsonResultHandler<SimpleUserData> handler);

    public void updatePhoneNumber(String newPhoneNumber, String smsCode, JsonResultHandler handler);

    public void postAvatar(String encodedAvatar, JsonResultHandler handler);

    public void postName(String newName, JsonResultHandler handler);

    public void getDrivingLicense(JsonResultHandler<DrivingLicenseData> handler);

    public void postDrivingLicense(DrivingLicenseData drivingLicenseData, JsonResultHandler handler);

    public void deleteDrivingLicense(JsonResultHandler handler);

    public void getIDCard(JsonResultHandler<IDCardData> handler);

    public void postIDCard(String idNumber, String name, String picUrl, JsonResultHandler handler);

    public void deleteIDCard(JsonResultHandler handler);

    public void postActivity(String version, String city, int type, JsonResultHandler handler);

    public void setRole(int userType, JsonResultHandler handler);

    public void verifyApply(JsonResultHandler handler);

    public void findContactByUid(int uid, JsonResultHandler<ContactData> handler);

    public void getCompany(JsonResultHandler<CompanyData> handler);

    public void uploadBusinessLicencePic(String pic, JsonResultHandler handler);
}
