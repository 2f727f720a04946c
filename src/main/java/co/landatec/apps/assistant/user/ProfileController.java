/*
 * Single shared cache of the user's driving licence, ID card and company binding, each stored as
 * an object under its own key in the default EasyPreferences. Each setter writes its object and
 * commits at once.
 */
package co.landatec.apps.assistant.user;

import android.content.Context;

import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.DrivingLicenseData;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.lib.prefs.EasyPreferences;

public class ProfileController {
	/**
	 * Keys in the shared default preferences; renaming one leaves data saved under the old key
	 * unread.
	 */
	public static final String PREF_KEY_DRIVING_LICENSE = "driving_license";
	public static final String PREF_KEY_ID_CARD = "id_card";
	public static final String PREF_KEY_COMPANY = "company_bind";

	private EasyPreferences mDefaultPrefs;
	private static ProfileController mInstance;

	private ProfileController(Context con) {
		mDefaultPrefs = EasyPreferences.getDefaultPreferences(con);
	}

	/**
	 * The instance is created lazily on the first call; later calls return it and ignore the
	 * Context they pass.
	 */
	public static ProfileController getInstance(Context con) {
		if (mInstance == null) {
			mInstance = new ProfileController(con);
		}
		return mInstance;
	}

	/**
	 * Removes all three objects and commits once for the batch, instead of once per key.
	 */
	public void clearAll(){
		mDefaultPrefs.removeObject(PREF_KEY_COMPANY);
		mDefaultPrefs.removeObject(PREF_KEY_DRIVING_LICENSE);
		mDefaultPrefs.removeObject(PREF_KEY_ID_CARD);
		mDefaultPrefs.commit();
	}

	public void setDrivingLicenseData(DrivingLicenseData drivingLicenseData) {
		mDefaultPrefs.putObject(PREF_KEY_DRIVING_LICENSE, drivingLicenseData);
		mDefaultPrefs.commit();
	}

	public DrivingLicenseData getDrivingLicenseData() {
		return mDefaultPrefs.getObject(PREF_KEY_DRIVING_LICENSE,
				DrivingLicenseData.class);
	}

	public void setIDCardData(IDCardData idCardData) {
		mDefaultPrefs.putObject(PREF_KEY_ID_CARD, idCardData);
		mDefaultPrefs.commit();
	}

	public IDCardData getIDCardData() {
		return mDefaultPrefs.getObject(PREF_KEY_ID_CARD, IDCardData.class);
	}

	public void setCompanyData(CompanyData d) {
		mDefaultPrefs.putObject(PREF_KEY_COMPANY, d);
		mDefaultPrefs.commit();
	}

	public CompanyData getCompanyData() {
		return mDefaultPrefs.getObject(PREF_KEY_COMPANY, CompanyData.class);
	}
}
