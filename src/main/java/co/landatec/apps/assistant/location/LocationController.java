package co.landatec.apps.assistant.location;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.location.job.PostLocationJob;
import co.landatec.apps.lib.prefs.EasyPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Core of the background location upload. Keeps the location mode and the time of the last
 * upload in the preferences file "location_prefs", where LocatingAlarmReceiver reads them, and
 * while initialized runs a Baidu LocationClient whose every fix is queued as a PostLocationJob.
 */
public class LocationController implements BDLocationListener {

    private static final String TAG = "LocationController";

    public static final String PREF_NAME = "location_prefs";
    public static final String PREF_KEY_LOCATION_MODE = "location_mode";
    public static final String PREF_KEY_LAST_LOCATION_TIME = "last_location_time";

    /**
     * Used while no interval is set: 5 minutes, the value LocSettingActivity shows for it.
     */
    private static final int DEFAULT_INTERVAL = 300000;

    private static LocationController mInstance;

    private Context mContext;
    private EasyPreferences mPrefs;
    private LocationClient mLocationClient;

    private LocationController(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = EasyPreferences.newInstance(mContext, PREF_NAME);
    }

    public static synchronized LocationController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationController(context);
        }
        return mInstance;
    }

    /**
     * Never null: before any mode was stored, a new LocationMode is returned.
     */
    public LocationMode getLocationMode() {
        LocationMode locationMode = mPrefs.getObject(PREF_KEY_LOCATION_MODE, LocationMode.class);
        if (locationMode == null) {
            locationMode = new LocationMode();
        }
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        mPrefs.putObject(PREF_KEY_LOCATION_MODE, locationMode);
        mPrefs.commit();
    }

    public void setLastLocationTime(long lastLocationTime) {
        mPrefs.putLong(PREF_KEY_LAST_LOCATION_TIME, lastLocationTime);
        mPrefs.commit();
    }

    /**
     * Starts locating with the stored mode, after stopping any earlier client, and asks for a
     * first fix at once. Nothing starts while the mode is disabled.
     */
    public void initialize() {
        uninitialize();

        LocationMode locationMode = getLocationMode();
        Log.d(TAG, "initialize: " + locationMode);
        if (!locationMode.isEnabled()) {
            return;
        }
        int interval = locationMode.getInterval();
        if (interval == 0) {
            interval = DEFAULT_INTERVAL;
        }

        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        clientOption.setCoorType("bd09ll");
        clientOption.setScanSpan(interval);
        clientOption.setIsNeedAddress(true);

        mLocationClient = new LocationClient(mContext, clientOption);
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Stops locating. Does nothing when not initialized.
     */
    public void uninitialize() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        LocationData locationData = new LocationData(location);
        MainApplication.getJobManager().addJobInBackground(new PostLocationJob(locationData));
    }
}
