/*
 * Sends the account and profile requests: sign-in and registration, SMS codes, device data,
 * password, phone, avatar and name changes, driving licence and ID card records, role and
 * verification, and contact and company lookups. Each method applies authClient to the inherited
 * mAsyncClient, fills RequestParams, builds a URL from the API root with ApiUrlBuilder, and issues
 * a GET, POST or DELETE whose result reaches the caller only through the handler. Passwords go
 * through EncryptUtil.md5 before they are sent. loginWeb alone posts to a URL supplied by the
 * caller. The class is a lazily created singleton with a private constructor.
 */
package co.landatec.apps.assistant.api.client;

import android.util.Log;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.UserApi;
import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.DeviceData;
import co.landatec.apps.assistant.api.data.DrivingLicenseData;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.data.SimpleUserData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;
import co.landatec.apps.lib.util.EncryptUtil;

/**
 * 用户相关接口
 */
public class UserApiClient extends BaseApiClient implements UserApi {

	/**
	 * Cached instance; only getInstance assigns it.
	 */
	private static UserApiClient mInstance;

	private UserApiClient() {
		super( false);
	}

	/**
	 * synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized UserApiClient getInstance() {
		if (mInstance == null) {
			mInstance = new UserApiClient();
		}

		return mInstance;
	}

	@Override
	public void signIn(String identity, String password,
			JsonResultHandler<SimpleUserData> resultHandler) {
		// The identity argument is sent under the key phone. Only the md5 of the password is sent,
		// never the text as typed.
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("phone", identity);
		params.put("password", EncryptUtil.md5(password));

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").endpoint("login"), params,
				resultHandler);
	}

	@Override
	public void checkPhoneStatus(String phoneNumber, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);

		// Like login, sms, validateCode and reg, this URL has no withUserId segment.
		mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").endpoint("checkPhone"), params,
				resultHandler);
	}

	@Override
	public void sendSmsCode(String phoneNumber, int source, JsonResultHandler resultHandler) {
		// Passes true to authClient; it is the only method in this class that does.
		authClient(mAsyncClient, true);
		
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		// source is sent under the key from and is also written to the debug log.
		params.put("from", source);
		Log.d("API", "sendSmdCode: source: " + source);
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").endpoint("sms"), params, resultHandler);
	}

	@Override
	public void validateSmsCode(String phoneNumber, String smsCode,
			JsonResultHandler<SimpleUserData> resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		// Sends the same phone and code keys as updatePhoneNumber, but to validateCode and without
		// the user segment.
		params.put("code", smsCode);

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").endpoint("validateCode"), params,
				resultHandler);

	}

	@Override
	public void signUp(
			String phoneNumber,
			String name,
			String avatar,
			JsonResultHandler<SimpleUserData> resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		params.put("name", name);
		params.put("avatar", avatar);
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").endpoint("reg"), params,
				resultHandler);
		
	}

	@Override
	public void postDeviceData(DeviceData deviceData, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		params.put("os", deviceData.getOS());
		// getDeviceId is sent under the key deviceToken, and the whole record posts to the version
		// endpoint.
		params.put("deviceToken", deviceData.getDeviceId());
		params.put("appVersion", deviceData.getAppVersion());
		params.put("osVersion", deviceData.getOsVersion());
		params.put("model", deviceData.getModel());


        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("").withUserId().endpoint("version"),
                params,
                resultHandler);
	}

    @Override
	public void loginWeb(String loginUrl, JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        // Posts to the caller's URL exactly as given, bypassing ApiUrlBuilder, with null params.
        mAsyncClient.post(mContext, loginUrl, null, resultHandler);
    }

    @Override
	public void logoutWeb(
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("").withUserId().endpoint("logout"),
                null,
                resultHandler);
    }

	@Override
	public void validatePassword(String oldPassword, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		RequestParams params = new RequestParams();
		// Hashed with the same EncryptUtil.md5 as signIn and setupPassword, so an equal password
		// produces an equal value in all three requests.
		params.put("oldPassword", EncryptUtil.md5(oldPassword));

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("checkPwd"),
				params, resultHandler);		
	}

	@Override
	public void setupPassword(String password, JsonResultHandler<SimpleUserData> resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("password", EncryptUtil.md5(password));

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("setPwd"),
				params, resultHandler);
	}

	@Override
	public void updatePhoneNumber(String newPhoneNumber, String smsCode,
			JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("phone", newPhoneNumber);
		params.put("code", smsCode);

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("phone"),
				params, resultHandler);		
	}

	@Override
	public void postAvatar(String encodedAvatar, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("avatar", encodedAvatar);

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("avatar"),
				params, resultHandler);		
	}

	@Override
	public void postName(String newName, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("name", newName);

		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("name"),
				params, resultHandler);		
	}

	@Override
	public void getDrivingLicense(JsonResultHandler<DrivingLicenseData> resultHandler) {
		authClient(mAsyncClient);
		
		// drivingLicence is a single path that is read by GET, written by POST and removed by
		// DELETE; idcard below follows the same pattern.
		mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("drivingLicence"),
				null, resultHandler);		
	}

	@Override
	public void postDrivingLicense(DrivingLicenseData drivingLicenseData,
			JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("licenceNumber", drivingLicenseData.getLicenceNumber());
		params.put("name", drivingLicenseData.getName());
		params.put("licenceClass", drivingLicenseData.getLicenceClass());
		// The licence picture from getLicencePic is sent under the key pic.
		params.put("pic", drivingLicenseData.getLicencePic());
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("drivingLicence"),
				params, resultHandler);		
	}

	@Override
	public void deleteDrivingLicense(JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		mAsyncClient.delete(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("drivingLicence"), null, resultHandler);
	}

	@Override
	public void getIDCard(JsonResultHandler<IDCardData> resultHandler) {
		authClient(mAsyncClient);
		
		mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("idcard"),
				null, resultHandler);		
	}

	@Override
	public void postIDCard(String idNumber, String name, String picUrl,
			JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		// The ID number goes under the key number, and picUrl is sent as given under pic.
		params.put("number", idNumber);
		params.put("name", name);
		params.put("pic", picUrl);
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("idcard"),
				params, resultHandler);		
	}

	@Override
	public void deleteIDCard(JsonResultHandler resultHandler) {
		authClient(mAsyncClient);

		mAsyncClient.delete(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("idcard"), null, resultHandler);		
	}

	@Override
	public void postActivity(String version, String city, int type, JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		// type, city and version are posted to the active endpoint as given, with no checks.
		params.put("type", type);
		params.put("city", city);
		params.put("version", version);
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("active"),
				params, resultHandler);		
	}

	@Override
	public void setRole(int userType, JsonResultHandler
			resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		params.put("userType", userType);
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("setRole"),
				params, resultHandler);
	}

	@Override
	public void verifyApply(JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		// userType is read from UserController at call time, not from a parameter. setRole in this
		// class only posts a request and does not change that stored value, so the two can differ.
		params.put("userType", UserController.getCurrentRole());
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("verify_apply"),
				params, resultHandler);
	}

	@Override
	public void findContactByUid(int uid, JsonResultHandler<ContactData> resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		// The uid being looked up is a query parameter, separate from the path segment that
		// withUserId adds.
		params.put("uid", uid);
		
		mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("userInfo"),
				params, resultHandler);
	}

	@Override
	public void getCompany(JsonResultHandler<CompanyData> resultHandler) {
		authClient(mAsyncClient);
		
		mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("company"),
				null, resultHandler);
	}

	@Override
	public void uploadBusinessLicencePic(String pic,
			JsonResultHandler resultHandler) {
		authClient(mAsyncClient);
		
		RequestParams params = new RequestParams();
		// The picture string goes under the key pic, the same key that postDrivingLicense and
		// postIDCard use.
		params.put("pic", pic);
		
		mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("businessLicence"),
				params, resultHandler);
		
	}
}
