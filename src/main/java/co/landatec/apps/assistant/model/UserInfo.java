/*
 * A singleton over the default EasyPreferences store that reads and writes the user's ID card and
 * licence data, the last phone-contact upload value and invite flags under fixed keys. The store
 * is fetched inside getInstance, so every other method depends on getInstance having run first.
 * Setters write one key and commit at once; the two picture setters then post an event on the
 * default EventBus carrying the new value. The user id comes from UserController rather than from
 * preferences, and none of the methods read their Context parameter.
 */
package co.landatec.apps.assistant.model;

import android.content.Context;

import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.DrivingLicencePicSetEvent;
import co.landatec.apps.assistant.user.event.IdCardSetPicEvent;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.lib.prefs.EasyPreferences;

import de.greenrobot.event.EventBus;

public class UserInfo implements IConstants {

    /**
     * Created lazily in getInstance, which fills the static preferences reference at the same
     * moment.
     */
    private static UserInfo Instance = null;
    private static EasyPreferences mSharedPreference;

    private UserInfo() {
    }

    /**
     * The first call creates the instance and binds the default preferences; later calls return
     * the same object and never rebind the store.
     */
    public static UserInfo getInstance() {
        if (Instance == null) {
            Instance = new UserInfo();
            mSharedPreference = EasyPreferences.getDefaultPreferences();
        }
        return Instance;
    }


    public int getUserId(Context context) {
        return UserController.getUid();
    }

    /**
     * Commits before posting IdCardSetPicEvent, so the new value is already stored when
     * subscribers receive the event.
     */
    public void setUserIdCardPic(Context context, String drivingLicence) {
        mSharedPreference.putString("idCardPic", drivingLicence);
        mSharedPreference.commit();
        EventBus.getDefault().post(new IdCardSetPicEvent(drivingLicence));
    }

    public String getUserIdCardPic(Context context) {
        String idCardPic = mSharedPreference.getString("idCardPic");
        return idCardPic;
    }

    /**
     * Same write-commit-post order as the ID card setter, using the drivingLicencePic key and
     * DrivingLicencePicSetEvent.
     */
    public void setUserDrivingLicencePic(Context context, String drivingLicence) {
        mSharedPreference.putString("drivingLicencePic", drivingLicence);
        mSharedPreference.commit();
        EventBus.getDefault().post(new DrivingLicencePicSetEvent(drivingLicence));
    }

    public String getUserDrivingLicencePic(Context context) {
        String idCardPic = mSharedPreference.getString("drivingLicencePic");
        return idCardPic;
    }

    /**
     * No method in this class writes the drivingLicenceName key; this only reads it.
     */
    public String getUserDrivingLicenceName(Context context) {
        String name = mSharedPreference.getString("drivingLicenceName");
        return name;
    }

    /**
     * Writes the drivingLicence key and commits, but posts no event, unlike the picture setters.
     */
    public void setUserDrivingLicenc(Context context, String drivingLicence) {
        mSharedPreference.putString("drivingLicence", drivingLicence);
        mSharedPreference.commit();
    }

    public String getUserDrivingLicence(Context context) {
        String idCardPic = mSharedPreference.getString("drivingLicence");
        return idCardPic;
    }

    public String getUserdrivingLicenceType(Context context) {
        String idCardPic = mSharedPreference.getString("drivingLicenceType");
        return idCardPic;
    }

    public String getUserdrivingLicencestartTime(Context context) {
        String idCardPic = mSharedPreference.getString("drivingLicencestartTime");
        return idCardPic;
    }

    /**
     * Reads the validYear key as an int; the value for a missing key is whatever EasyPreferences
     * returns.
     */
    public int getDrivingLicencevalidYear(Context context) {
        int idCardPic = mSharedPreference.getInt("validYear");
        return idCardPic;
    }

    public void setPrefPhoneContactsUpload(long value){
        mSharedPreference.putLong("pref_phone_contacts_last_upload", value);
        mSharedPreference.commit();
    }

    public long getPrefPhoneContactsUpload(){
        return mSharedPreference.getLong("pref_phone_contacts_last_upload");
    }

    /**
     * 新的联系人请求
     */
    public void setNewContactUnread(Context context,boolean value){
        // Commits at once so the next getNewContactUnread call reads the new flag.
        mSharedPreference.putBoolean("pref_invite_unread", value);
        mSharedPreference.commit();
    }

    public boolean getNewContactUnread(){
        return mSharedPreference.getBoolean("pref_invite_unread");
    }

    /**
     * Writes pref_invite_count and commits; this class offers no getter for that key.
     */
    public void setPrefInviteCount(Context context,int value){
        mSharedPreference.putInt("pref_invite_count",value);
        mSharedPreference.commit();
    }
}
