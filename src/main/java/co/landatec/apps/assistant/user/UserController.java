/*
 * Keeps the signed-in user's account state in one shared preferences store and runs account
 * operations against the user API. Each network method passes a JsonResultHandler whose success
 * callback writes the result to the preferences, sometimes mirrors it into FleetDao, and posts an
 * EventBus event for listeners. The usual order is that checkPhoneStatus stores the phone number,
 * which login and registerUserInfo later read through getPhoneNumber. Login, SMS validation and
 * registration all go through setLoggedIn, which stores the server's user data and derives the
 * access token, and then queue a device data upload. Static getters read the same preferences
 * field, which the constructor assigns, so most return "" or false until getInstance has run once.
 */
package co.landatec.apps.assistant.user;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiException;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.api.data.DeviceData;
import co.landatec.apps.assistant.api.data.PhoneStatusData;
import co.landatec.apps.assistant.api.data.SimpleUserData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.LoggedInWebEvent;
import co.landatec.apps.assistant.user.event.LoggedOutWebEvent;
import co.landatec.apps.assistant.user.event.NameUpdatedEvent;
import co.landatec.apps.assistant.user.event.PasswordAlreadySetEvent;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.PasswordSetEvent;
import co.landatec.apps.assistant.user.event.PasswordVerifiedEvent;
import co.landatec.apps.assistant.user.event.PhoneChangedEvent;
import co.landatec.apps.assistant.user.event.PhoneNotRegisteredEvent;
import co.landatec.apps.assistant.user.event.PhoneNotValidEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.SmsCodeVerifiedEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.user.event.UserRegisterEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.job.UploadDeviceDataJob;
import co.landatec.apps.lib.prefs.EasyPreferences;
import co.landatec.apps.lib.util.EncryptUtil;

import de.greenrobot.event.EventBus;

/**
 * UserController controls user accounts including login sessions.
 */
public class UserController {

    /**
     * Role values stored under PREF_KEY_CURRENT_ROLE; getVerified and setVerified branch only on
     * ROLE_FIND_VEHICLE and ROLE_FIND_LOAD, so ROLE_EMPTY or any other value has no verification
     * entry.
     */
    public static final int ROLE_EMPTY = 0;
    public static final int ROLE_FIND_VEHICLE = 1;
    public static final int ROLE_FIND_LOAD = 2;
    /**
     * Keys into the default preferences store; clearLogin and switchUser each remove a different
     * subset, so a new key has to be added to whichever of those should reset it.
     */
    public static final String PREF_KEY_LOGGED_IN = "logged_in";
    public static final String PREF_KEY_VOICE = "voice_enabled";

    public static final String PREF_KEY_PHONE_NUMBER = "phone_number";
    public static final String PREF_KEY_UID = "uid";
    public static final String PREF_KEY_NAME = "name";


    public static final String PREF_KEY_AVATAR = "avatar";
    public static final String PREF_KEY_TOKEN = "token";
    public static final String PREF_KEY_USER_DATA = "user_data";
    public static final String PREF_KEY_PWD_SET = "pwd_set";
    public static final String PREF_KEY_LOGGED_IN_WEB = "logged_in_web";
    private static final String TAG = "USR";
    public static final String PREF_KEY_SALT = "salt";
    public static final String PREF_KEY_FIRST_LOGIN = "first_login";


    /**
     * Per-role verification states; setLoggedIn fills the find-load key from the driver flag and
     * the find-vehicle key from the dispatcher flag of the server data.
     */
    public static final String PREF_KEY_FIND_LOAD_VERIFY = "user_find_load_verify";
    public static final String PREF_KEY_FIND_VEHICLE_VERIFY = "user_find_vehicle_verify";
    public static final String PREF_KEY_CURRENT_CITY = "current_city";
    public static final String PREF_KEY_CURRENT_ROLE = "current_role";

    public static final String PREF_KEY_DEVICE_DATA = "device_data";
    public static final String PREF_KEY_DRIVING_LICENCE_PIC = "driving_licence_pic";
    public static final String PREF_KEY_IDCARD_FACE_PIC = "idcard_face_pic";

    public static final String PREF_KEY_FIND_LOAD_ORIGIN = "find_load_origin";
    public static final String PREF_KEY_FIND_LOAD_DESTINATION = "find_load_destination";

    /**
     * Region codes for the load search origin and destination, written and read only through the
     * static setters and getters at the end of the class.
     */
    public static final String PREF_KEY_FIND_LOAD_ORIGIN_PROVINCE_CODE =
            "pref_key_find_load_origin_province_code";
    public static final String PREF_KEY_FIND_LOAD_ORIGIN_CITY_CODE =
            "pref_key_find_load_origin_city_code";
    public static final String PREF_KEY_FIND_LOAD_ORIGIN_TOWN_CODE =
            "pref_key_find_load_origin_town_code";


    public static final String PREF_KEY_FIND_LOAD_DESTINATION_PROVINCE_CODE =
            "pref_key_find_load_destination_province_code";
    public static final String PREF_KEY_FIND_LOAD_DESTINATION_CITY_CODE =
            "pref_key_find_load_destination_city_code";
    public static final String PREF_KEY_FIND_LOAD_DESTINATION_TOWN_CODE =
            "pref_key_find_load_destination_town_code";

    public static final String PREF_KEY_LOAD_PUSH_FLAG = "load_push_flag";

    public static final String PREF_KEY_IM_SERVER = "im_server";

    /**
     * Cached BalanceData; setWithdrawInfo(null) removes it and clearLogin also drops it.
     */
    public static final String PREF_KEY_WITHDRAW = "withdraw_info_cache";

    /**
     * Shared by instance and static methods alike; assigned in the constructor, so every static
     * accessor except getUid needs getInstance to have run first.
     */
    private static EasyPreferences mDefaultPrefs;

    /**
     * Created on the first getInstance call; the Context passed to later calls is ignored.
     */
    private static UserController mInstance;
    /**
     * Receives avatar, name and phone updates so locally stored fleet records keep the new values;
     * a fresh FleetDao is assigned on each getInstance call.
     */
    private static FleetDao fleetDao;


    private UserController(Context context) {
        // Loading the store here is what makes the static getters return stored values instead of
        // their fallback defaults.
        mDefaultPrefs = EasyPreferences.getDefaultPreferences(context);
    }

    public static UserController getInstance() {
        // Uses the application context, so callers without a Context reach the same instance.
        return getInstance(MainApplication.getInstance());
    }

    public static UserController getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new UserController(con);
        }
        fleetDao = new FleetDao();
        return mInstance;
    }

    /**
     * 检查手机号状态
     *
     * @param phoneNum
     */
    public void checkPhoneStatus(String phoneNum) {
        // A null number skips both storing and the request, so no event is posted.
        if (phoneNum != null) {
            // Stored before the request, and marking the session logged out, so login and
            // registerUserInfo later send this number whatever the server replies.
            rememberPhone(phoneNum);
            ApiFactory.userApi().checkPhoneStatus(phoneNum, new JsonResultHandler<PhoneStatusData>() {

                @Override
                public void onFailure(Throwable error, String content) {
                    // Only an ApiException whose status equals BAD_REQUEST becomes
                    // PhoneNotValidEvent; every other failure posts nothing from this method.
                    if (error instanceof ApiException) {
                        ApiException ex = (ApiException) error;
                        if (ex.getStatusCode() == Status.BAD_REQUEST.getValue()) {
                            EventBus.getDefault().post(new PhoneNotValidEvent());
                        }
                    }
                }

                @Override
                public void handleJsonData(JsonDataResult<PhoneStatusData> dataResult) {
                    PhoneStatusData phoneStatusData = dataResult.getData(PhoneStatusData.class);
                    // The IM server address is saved on every successful reply, before the
                    // registered and password branches.
                    setImServer(phoneStatusData.getImServer());
                    Log.d(TAG, "PhoneStatusData: " + phoneStatusData.toString());

                    if (phoneStatusData.isRegistered()) { //phoneNum已注册
                        // Either of the two server flags counts; for example isPwdSet false with
                        // isPasswordSet true stores true and posts PasswordAlreadySetEvent.
                        setPasswordSet(phoneStatusData.isPwdSet() || phoneStatusData.isPasswordSet());
                        if (phoneStatusData.isPwdSet() || phoneStatusData.isPasswordSet()) {
                            EventBus.getDefault().post(new PasswordAlreadySetEvent());
                        } else {
                            EventBus.getDefault().post(new PasswordNotSetEvent());
                        }//未设置密码
                    } else {
                        // Unregistered numbers get neither a password flag nor a role stored.
                        EventBus.getDefault().post(new PhoneNotRegisteredEvent());
                    }//未注册手机
                }
            });
        }
    }

    /**
     * 登陆
     *
     * @param password
     */
    public void login(String password) {
        // A null password sends no request and posts no event.
        if (password != null) {
            // The phone number comes from preferences, so checkPhoneStatus or rememberPhone must
            // have stored it first.
            ApiFactory.userApi().signIn(getPhoneNumber(), password, new JsonResultHandler<SimpleUserData>() {

                @Override
                public void handleJsonData(JsonDataResult<SimpleUserData> dataResult) {
                    SimpleUserData userData = dataResult.getData(SimpleUserData.class);
                    setImServer(userData.getImServer());
                    // The plain password is handed to setLoggedIn because the access token is
                    // derived from phone, password and the server's salt.
                    setLoggedIn(userData, password);
                    setCurrentRole(userData.getUserType());

                    //登陆成功后，异步上传设备信息
                    initUserAccount();
                    // Posted right after the upload job is queued; the event does not wait for the
                    // upload.
                    EventBus.getDefault().post(new UserLoggedInEvent(userData));
                }

                @Override
                public void handleJsonError(JsonErrorResult errorResult) {
                    // Only error code 1001, marked in the source as a wrong password, yields an
                    // OperationFailedEvent, tagged with the request URL so listeners can tell
                    // which request failed; other codes get no handling here.
                    if (errorResult.getErrorCode() == 1001) {//密码错误
                        OperationFailedEvent failedEvent = new OperationFailedEvent("登录失败，手机号或密码错误");
                        failedEvent.setFrom(this.getmURL());
                        EventBus.getDefault().post(failedEvent);
                    }
                }
            });
        }
    }


    /**
     * 获取短信验证码
     *
     * @param phoneNum
     * @param type
     */
    public void sendSmsCode(String phoneNum, int type) {
        if (phoneNum != null) {
            // The type value is passed to the API unchanged.
            ApiFactory.userApi().sendSmsCode(phoneNum, type, new JsonResultHandler() {

                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    EventBus.getDefault().post(new SmsCodeSentEvent());
                }
            });
        }
    }

    /**
     * 验证短信验证码
     *
     * @param phoneNum
     * @param smsCode
     */
    public void validateSmsCode(String phoneNum, String smsCode) {
        ApiFactory.userApi().validateSmsCode(phoneNum, smsCode, new JsonResultHandler<SimpleUserData>() {

            @Override
            public void handleJsonData(JsonDataResult<SimpleUserData> dataResult) {
                SimpleUserData userData = dataResult.getData(SimpleUserData.class);
                // Registered users are logged in at once without a password, and the password flag
                // is cleared; unregistered ones receive the returned data in SmsCodeVerifiedEvent
                // instead.
                if (userData.isRegistered()) {
                    setLoggedIn(userData, "");
                    setPasswordSet(false);

                    //登陆成功后，异步上传设备信息
                    initUserAccount();
                    EventBus.getDefault().post(new UserLoggedInEvent(userData));
                } else {
                    //跳转至填写信息页面
                    EventBus.getDefault().post(new SmsCodeVerifiedEvent(userData));
                }
            }
        });
    }

    /**
     * 注册新用户
     *
     * @param newName     用户名
     * @param avatarCoded
     */
    public void registerUserInfo(String newName, String avatarCoded) {
        // Signs up with the stored phone number, so checkPhoneStatus or rememberPhone must have
        // run first.
        ApiFactory.userApi().signUp(getPhoneNumber(), newName, avatarCoded, new JsonResultHandler<SimpleUserData>() {

            @Override
            public void handleJsonData(JsonDataResult<SimpleUserData> dataResult) {
                SimpleUserData userData = dataResult.getData(SimpleUserData.class);
                setImServer(userData.getImServer());
                // As with SMS login, a new account starts with no password and the password flag
                // false until setupPassword succeeds.
                setLoggedIn(userData, "");
                setPasswordSet(false);
                setCurrentRole(userData.getUserType());

                //注册后，异步上传设备信息
                initUserAccount();
                EventBus.getDefault().post(new UserRegisterEvent());
            }
        });
    }

    /**
     * 登陆浏览器
     *
     * @param url
     */
    public void loginWeb(String url) {
        // The web login flag changes only after the server accepts, so isLoggedInWeb reflects
        // confirmed state.
        ApiFactory.userApi().loginWeb(url, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                setLoggedInWeb(true);
                EventBus.getDefault().post(new LoggedInWebEvent());
            }
        });
    }

    /**
     * 登出浏览器
     */
    public void logoutWeb() {
        // Clears the web login flag only on success; a failed call leaves it true.
        ApiFactory.userApi().logoutWeb(new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                setLoggedInWeb(false);
                EventBus.getDefault().post(new LoggedOutWebEvent());
            }
        });
    }

    /**
     * 验证当前密码
     *
     * @param password
     */
    public void validatePassword(String password) {
        // Only posts on success; no stored state changes, including the password flag.
        ApiFactory.userApi().validatePassword(password, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                EventBus.getDefault().post(new PasswordVerifiedEvent());
            }
        });
    }

    /**
     * 设置新密码
     *
     * @param password
     */
    public void setupPassword(final String password) {
        ApiFactory.userApi().setupPassword(password, new JsonResultHandler<SimpleUserData>() {

            @Override
            public void handleJsonData(JsonDataResult<SimpleUserData> dataResult) {
                SimpleUserData userData = dataResult.getData(SimpleUserData.class);
                // The token is regenerated from the new password and the salt returned by the
                // server, so later requests carry a token that matches the new password.
                setAccessToken(getPhoneNumber(), password, userData.getSalt());
                // getInstance returns this same singleton, so this is the same write as calling
                // setPasswordSet directly.
                getInstance().setPasswordSet(true);
                EventBus.getDefault().post(new PasswordSetEvent());
            }
        });
    }

    /**
     * 上传用户头像
     *
     * @param avatarCoded
     */
    public void updateAvatar(String avatarCoded) {
        ApiFactory.userApi().postAvatar(avatarCoded, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // The new URL is read from the response field whose name matches the avatar
                // preference key.
                final String newAvatarUrl = dataResult.getString(PREF_KEY_AVATAR);
                // The stored user object is changed and written back together with the separate
                // avatar key, so getAvatar and the stored object agree after one commit.
                SimpleUserData userData = getUserData();
                userData.setAvatar(newAvatarUrl);

                mDefaultPrefs.putString(PREF_KEY_AVATAR, newAvatarUrl);
                mDefaultPrefs.putObject(PREF_KEY_USER_DATA, userData);
                mDefaultPrefs.commit();

                EventBus.getDefault().post(new AvatarUpdatedEvent(newAvatarUrl));

                // The fleet store is updated after the event is posted, keyed by the uid from the
                // stored user object.
                fleetDao.updateUserAvatar(userData.getUid(), newAvatarUrl);
            }
        });
    }

    /**
     * 更新当前用户Name
     *
     * @param newName
     */
    public void updateName(final String newName) {
        ApiFactory.userApi().postName(newName, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Same pattern as updateAvatar: the stored user object and the name key are
                // written in one commit before the event.
                SimpleUserData userData = getUserData();
                userData.setName(newName);

                mDefaultPrefs.putString(PREF_KEY_NAME, newName);
                mDefaultPrefs.putObject(PREF_KEY_USER_DATA, userData);
                mDefaultPrefs.commit();

                EventBus.getDefault().post(new NameUpdatedEvent(newName));

                fleetDao.updateUserName(userData.getUid(), newName);
            }
        });
    }

    /**
     * 更换手机号
     */
    public void changePhoneNumber(final String newPhoneNumber, String smsCode) {
        ApiFactory.userApi().updatePhoneNumber(newPhoneNumber, smsCode, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Only the phone key changes locally; the stored user object keeps its old data.
                setPhoneNumber(newPhoneNumber);
                EventBus.getDefault().post(new PhoneChangedEvent());

                // getUid reads the uid saved by setLoggedIn.
                fleetDao.updateUserPhone(getUid(), newPhoneNumber);
            }
        });
    }


    /**
     * Removes phone, uid, token, avatar, user data, password flag and the cached search endpoints,
     * but leaves the logged-in flag, name, role and verification keys in place, unlike clearLogin.
     */
    public void switchUser() {
        mDefaultPrefs.removeObject(PREF_KEY_PHONE_NUMBER);
        mDefaultPrefs.removeObject(PREF_KEY_UID);
        mDefaultPrefs.removeObject(PREF_KEY_TOKEN);
        mDefaultPrefs.removeObject(PREF_KEY_AVATAR);
        mDefaultPrefs.removeObject(PREF_KEY_USER_DATA);
        mDefaultPrefs.removeObject(PREF_KEY_PWD_SET);
        // Keys given as literals; the last two equal the values of PREF_KEY_FIND_LOAD_ORIGIN and
        // PREF_KEY_FIND_LOAD_DESTINATION.
        mDefaultPrefs.removeObject("driving_license");
        mDefaultPrefs.removeObject("id_card");
        mDefaultPrefs.removeObject("find_load_origin");
        mDefaultPrefs.removeObject("find_load_destination");
        mDefaultPrefs.commit();
    }


    /**
     * Remembers the last phone number used for login.
     */
    public void rememberPhone(String phoneNumber) {
        // Storing a phone also marks the session logged out, so isLoggedIn stays false until a
        // later setLoggedIn.
        mDefaultPrefs.putString(PREF_KEY_PHONE_NUMBER, phoneNumber);
        mDefaultPrefs.putBoolean(PREF_KEY_LOGGED_IN, false);
        mDefaultPrefs.commit();
    }

    /**
     * 清空登陆状态等信息
     */
    public void clearLogin() {
        Log.d("tag", "UserController.clearLogin");
        Exception e = new Exception("clearLogin");
        e.printStackTrace();
        // Removes session, identity, role, verification and withdraw entries but keeps the phone
        // number, avatar, stored user object and password flag; removing the first-login key makes
        // isFirstLogin return true again.
        mDefaultPrefs.removeObject(PREF_KEY_LOGGED_IN);
        mDefaultPrefs.removeObject(PREF_KEY_TOKEN);
        mDefaultPrefs.removeObject(PREF_KEY_UID);
        mDefaultPrefs.removeObject(PREF_KEY_NAME);
        mDefaultPrefs.removeObject(PREF_KEY_SALT);
        mDefaultPrefs.removeObject(PREF_KEY_FIRST_LOGIN);
        mDefaultPrefs.removeObject(PREF_KEY_CURRENT_ROLE);
        mDefaultPrefs.removeObject(PREF_KEY_LOAD_PUSH_FLAG);
        mDefaultPrefs.removeObject(PREF_KEY_WITHDRAW);
        mDefaultPrefs.removeObject(PREF_KEY_FIND_LOAD_VERIFY);
        mDefaultPrefs.removeObject(PREF_KEY_FIND_VEHICLE_VERIFY);
        mDefaultPrefs.commit();
        // Profile data is cleared after the user preferences are committed.
        ProfileController.getInstance(MainApplication.getInstance()).clearAll();
    }

    public void setCurrentCity(String city) {
        mDefaultPrefs.putString(PREF_KEY_CURRENT_CITY, city);
        mDefaultPrefs.commit();
    }

    public void setCurrentRole(int role) {
        // Written after login and registration from the server's user type, and by setRole after
        // the server accepts.
        mDefaultPrefs.putInt(PREF_KEY_CURRENT_ROLE, role);
        mDefaultPrefs.commit();
    }

    public void setWithdrawInfo(BalanceData data) {
        // Null means remove, so getWithdrawInfo then finds nothing stored.
        if (data == null) {
            mDefaultPrefs.removeObject(PREF_KEY_WITHDRAW);
        } else {
            mDefaultPrefs.putObject(PREF_KEY_WITHDRAW, data);
        }
        mDefaultPrefs.commit();
    }

    public BalanceData getWithdrawInfo() {
        return mDefaultPrefs.getObject(PREF_KEY_WITHDRAW, BalanceData.class);
    }

    public void setPhoneNumber(String phoneNumber) {
        mDefaultPrefs.putString(PREF_KEY_PHONE_NUMBER, phoneNumber);
        mDefaultPrefs.commit();
    }

    public void setImServer(String imServer) {
        mDefaultPrefs.putString(PREF_KEY_IM_SERVER, imServer);
        mDefaultPrefs.commit();
    }

    public String getImServer() {
        return mDefaultPrefs.getString(PREF_KEY_IM_SERVER);
    }

    public boolean isLoggedIn() {
        // True only between setLoggedIn and the next rememberPhone or clearLogin.
        return mDefaultPrefs.getBoolean(PREF_KEY_LOGGED_IN);
    }


    /**
     * The only accessor that loads the preferences itself, so it works before getInstance; it
     * returns -1 only if the store cannot be obtained.
     */
    public static int getUid() {
        if (mDefaultPrefs == null)
            mDefaultPrefs = EasyPreferences.getDefaultPreferences(MainApplication.getInstance());
        return mDefaultPrefs != null ? mDefaultPrefs.getInt(PREF_KEY_UID) : -1;
    }

    public static String getToken() {
        // Returns "" before the store is loaded; otherwise the token written by setAccessToken.
        return mDefaultPrefs != null ? mDefaultPrefs.getString(PREF_KEY_TOKEN) : "";
    }

    public static String getName() {
        return mDefaultPrefs != null ? mDefaultPrefs.getString(PREF_KEY_NAME) : "";
    }

    public static String getPhoneNumber() {
        return mDefaultPrefs != null ? mDefaultPrefs.getString(PREF_KEY_PHONE_NUMBER) : "";
    }

    public static String getAvatar() {
        return mDefaultPrefs != null ? mDefaultPrefs.getString(PREF_KEY_AVATAR) : "";
    }

    public static boolean isPasswordSet() {
        return mDefaultPrefs != null ? mDefaultPrefs.getBoolean(PREF_KEY_PWD_SET) : false;
    }

    public static boolean isLoggedInWeb() {
        return mDefaultPrefs != null ? mDefaultPrefs.getBoolean(PREF_KEY_LOGGED_IN_WEB) : false;
    }

    /**
     * Returns true once and then records false; for example the first call returns true, every
     * later call false, until clearLogin removes the key. The store must already be loaded.
     */
    public static boolean isFirstLogin() {
        boolean isFirst = mDefaultPrefs.getBoolean(PREF_KEY_FIRST_LOGIN, true);
        if (isFirst) {
            mDefaultPrefs.putBoolean(PREF_KEY_FIRST_LOGIN, false);
            mDefaultPrefs.commit();
        }
        return isFirst;
    }

    public static String getCurrentCity() {
        return mDefaultPrefs != null ? mDefaultPrefs.getString(PREF_KEY_CURRENT_CITY) : "";
    }

    public static int getCurrentRole() {
        // The fallback 0 equals ROLE_EMPTY.
        return mDefaultPrefs != null ? mDefaultPrefs.getInt(PREF_KEY_CURRENT_ROLE) : 0;
    }

    /**
     * Role 1 reads the find-vehicle state, role 2 the find-load state, and any other role gives 0.
     */
    public static int getVerified() {
        if (getCurrentRole() == ROLE_FIND_VEHICLE) {
            return mDefaultPrefs != null ? mDefaultPrefs.getInt(PREF_KEY_FIND_VEHICLE_VERIFY) : 0;
        } else if (getCurrentRole() == ROLE_FIND_LOAD) {
            return mDefaultPrefs != null ? mDefaultPrefs.getInt(PREF_KEY_FIND_LOAD_VERIFY) : 0;
        }
        return 0;
    }

    /**
     * The stored user object always gets the new value; userType then picks which per-role key
     * receives it, e.g. userType 2 writes the find-load key, which getVerified reads when the
     * current role is 2.
     */
    public void setVerified(int verified, int userType) {
        SimpleUserData userData = getUserData();
        userData.setVerified(verified);
        mDefaultPrefs.putObject(PREF_KEY_USER_DATA, userData);

        if (userType == ROLE_FIND_VEHICLE) {
            mDefaultPrefs.putInt(PREF_KEY_FIND_VEHICLE_VERIFY, userData.getVerified());
            mDefaultPrefs.commit();
        } else if (userType == ROLE_FIND_LOAD) {
            mDefaultPrefs.putInt(PREF_KEY_FIND_LOAD_VERIFY, userData.getVerified());
            mDefaultPrefs.commit();
        }
    }

    /**
     * Returns the object saved by setLoggedIn; updateAvatar, updateName and setVerified change it
     * and write it back.
     */
    private SimpleUserData getUserData() {
        return mDefaultPrefs.getObject(PREF_KEY_USER_DATA, SimpleUserData.class);
    }


    public void setPasswordSet(boolean flag) {
        mDefaultPrefs.putBoolean(PREF_KEY_PWD_SET, flag);
        mDefaultPrefs.commit();
    }

    public void setLoggedInWeb(boolean flag) {
        mDefaultPrefs.putBoolean(PREF_KEY_LOGGED_IN_WEB, flag);
        mDefaultPrefs.commit();
    }

    /**
     * Identity, pictures and verification states are written in one commit, then the token is
     * derived from the stored phone, the given password and the server's salt in a second write.
     */
    public void setLoggedIn(SimpleUserData userData, String password) {
        mDefaultPrefs.putBoolean(PREF_KEY_LOGGED_IN, true);
        mDefaultPrefs.putInt(PREF_KEY_UID, userData.getUid());
        // The uid is also written under a second key, "UserId", alongside PREF_KEY_UID.
        mDefaultPrefs.putInt("UserId", userData.getUid());
        mDefaultPrefs.putString(PREF_KEY_NAME, userData.getName());

        mDefaultPrefs.putString(PREF_KEY_AVATAR, userData.getAvatar());

        mDefaultPrefs.putObject(PREF_KEY_USER_DATA, userData);

        mDefaultPrefs.putInt(PREF_KEY_FIND_LOAD_VERIFY, userData.getDriverVerified());
        mDefaultPrefs.putInt(PREF_KEY_FIND_VEHICLE_VERIFY, userData.getDispatcherVerified());

        mDefaultPrefs.putString(PREF_KEY_DRIVING_LICENCE_PIC, userData.getDrivingLicencePic());
        mDefaultPrefs.putString(PREF_KEY_IDCARD_FACE_PIC, userData.getIdcardFacePic());

        // The licence and ID card picture URLs are also pushed into UserInfo with the application
        // context.
        UserInfo.getInstance().setUserDrivingLicencePic(MainApplication.getInstance(), userData.getDrivingLicencePic());
        UserInfo.getInstance().setUserIdCardPic(MainApplication.getInstance(), userData.getIdcardFacePic());

        mDefaultPrefs.commit();

        setAccessToken(getPhoneNumber(), password, userData.getSalt());
    }

    /**
     * Only the derived token is stored here; the password itself is never written to preferences.
     */
    private void setAccessToken(String phoneNumber, String password, String salt) {
        String accessToken = EncryptUtil.generateToken(phoneNumber, password, salt);

        mDefaultPrefs.putString(PREF_KEY_TOKEN, accessToken);
        mDefaultPrefs.commit();
    }


    private void initUserAccount() {
        // Queued through the application's job manager so the caller's callback returns without
        // waiting for the upload; the value 500 is passed to the job unchanged.
        MainApplication.getJobManager().addJobInBackground(new UploadDeviceDataJob(500));
    }

    public void setDeviceData(DeviceData deviceData) {
        mDefaultPrefs.putObject(PREF_KEY_DEVICE_DATA, deviceData);
        mDefaultPrefs.commit();
    }

    public DeviceData getDeviceData() {
        // Returns whatever setDeviceData last stored under the device data key.
        return mDefaultPrefs.getObject(PREF_KEY_DEVICE_DATA, DeviceData.class);
    }

    public void setRole(final int userType) {
        // The local role and the event follow the server's success, so a failed call leaves
        // getCurrentRole unchanged.
        ApiFactory.userApi().setRole(userType, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                setCurrentRole(userType);
                EventBus.getDefault().post(new SetRoleEvent(userType));
            }
        });
    }

    /**
     * Static accessor that uses the store directly, so getInstance must have run; switchUser
     * removes this entry.
     */
    public static void setFindLoadOrigin(String origin) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_ORIGIN, origin);
        mDefaultPrefs.commit();
    }

    public static String getFindLoadOrigin() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_ORIGIN);
    }

    public static void setFindLoadDestination(String destination) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_DESTINATION, destination);
        mDefaultPrefs.commit();
    }

    public static String getFindLoadDestination() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_DESTINATION);
    }

    public void enableVoice(boolean enable) {
        // isEnableVoice treats a never-written flag as true, so voice is on until this stores
        // false.
        mDefaultPrefs.putBoolean(PREF_KEY_VOICE, enable);
        mDefaultPrefs.commit();
    }


    /**
     * Each region code has its own key; nothing here keeps province, city and town consistent with
     * one another.
     */
    public static void setOriginProvinceCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_ORIGIN_PROVINCE_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getOriginProvinceCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_ORIGIN_PROVINCE_CODE);
    }

    public static void setOriginCityCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_ORIGIN_CITY_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getOriginCityCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_ORIGIN_CITY_CODE);
    }

    public static void setOriginTownCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_ORIGIN_TOWN_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getOriginTownCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_ORIGIN_TOWN_CODE);
    }

    public static void setDestinationProvinceCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_DESTINATION_PROVINCE_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getDestinationProvinceCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_DESTINATION_PROVINCE_CODE);
    }

    public static void setDestinationCityCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_DESTINATION_CITY_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getDestinationCityCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_DESTINATION_CITY_CODE);
    }

    public static void setDestinationTownCode(String code) {
        mDefaultPrefs.putString(PREF_KEY_FIND_LOAD_DESTINATION_TOWN_CODE, code);
        mDefaultPrefs.commit();
    }

    public static String getDestinationTownCode() {
        return mDefaultPrefs.getString(PREF_KEY_FIND_LOAD_DESTINATION_TOWN_CODE);
    }

    public boolean isEnableVoice() {
        // Defaults to true when enableVoice has never been called.
        return mDefaultPrefs.getBoolean(PREF_KEY_VOICE, true);
    }
}
