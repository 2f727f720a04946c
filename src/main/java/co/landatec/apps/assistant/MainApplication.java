package co.landatec.apps.assistant;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.LocatingAlarmReceiver;
import co.landatec.apps.assistant.db.contentProvider.AppDataProvider;
import co.landatec.apps.assistant.db.database.CommonSQLiteOpenHelper;
import co.landatec.apps.assistant.load.ApplyController;
import co.landatec.apps.assistant.load.DispatchController;
import co.landatec.apps.assistant.location.LocationController;
import co.landatec.apps.assistant.user.ProfileController;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.http.client.IClientURL;
import co.landatec.apps.lib.prefs.EasyPreferences;
import co.landatec.apps.lib.util.ActivityManager;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

/**
 * Application singleton. onCreate stores the instance in mInstance, and the static getters below
 * dereference it, so they work only after onCreate has run.
 */
@SuppressLint("NewApi")
public class MainApplication extends Application implements IConstants {
    private static final String TAG = "YAPP";
    
    public static boolean switchTab = false;
    
    private static MainApplication mInstance;
    
    private ActivityManager mActivityManager;
    
    private SQLiteDatabase mDatabase;
    private SQLiteOpenHelper userDbHelper;
    private static JobManager mJobManager;
    
    private EasyPreferences mPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.d(TAG, "onCreate");

        mActivityManager = ActivityManager.getInstance();
        // Set before any other start-up step, so code reached from here can already use
        // getInstance().
        mInstance = this;
        
        initJobManager(this);
        
        // Any APP_ENV value other than "debug" selects production mode. IClientURL and
        // ApiUrlBuilder are always given the same flag, so their hosts and protocol agree.
        String appEnv = Util.getMetaValue(this, "APP_ENV");
        // The debug servers come from the manifest's DEBUG_API_SERVER and DEBUG_IM_SERVER, unless a
        // system property of the same name is set already
        for (String server : new String[] {"DEBUG_API_SERVER", "DEBUG_IM_SERVER"}) {
            System.setProperty(server, System.getProperty(server, Util.getMetaValue(this, server)));
        }
        if (appEnv.equals("debug")) {
            IClientURL.init(false);
            ApiUrlBuilder.init(this, false);
        } else {
            IClientURL.init(true);
            ApiUrlBuilder.init(this, true);
        }
        
        // 初始化定位上传线程任务服务
        initAlarmReceiver();
        
        // Initialize default preferences
        mPreferences = EasyPreferences.getDefaultPreferences(this);

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        
        //语音识别类
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        
        // A second SDK that also has a class named SDKInitializer; the full name keeps it apart
        // from the imported map SDKInitializer.
        com.thinkland.sdk.android.SDKInitializer.initialize(this);
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        
        Log.d("tag", "onTrimMemory");

        // Written with commit() so the flag outlives the process. Read through isTrimmedMemory()
        // and reset through trimmedMemory(false).
        mPreferences.putBoolean("trimmed_memory", true);
        mPreferences.commit();

        // Only for a logged-in user. The call passes 1 as the ignore flag, and the handler only
        // logs success.
        if (UserController.getInstance().isLoggedIn()) {
            ApiFactory.locationApi().locationFilter(1, new JsonResultHandler() {
                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    Log.d(TAG, "locationFilter remove success");
                }
            });
        }
    }
    
    @Override
    public void onTerminate() {
        // The framework calls onTerminate only in emulated process environments, not on production
        // devices. So this removal usually does not happen, and trimmedMemory(false) is the
        // reliable way to clear the flag.
        super.onTerminate();
        
        mPreferences.removeObject("trimmed_memory");
        mPreferences.commit();
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns null, instead of throwing ClassCastException, when context is null or its
     * application context is not a MainApplication.
     */
    public static MainApplication getInstance(final Context context) {
        Context app = null;
        if (context != null) {
            app = context.getApplicationContext();
            if (app instanceof MainApplication) {
                app = (MainApplication) app;
            }
            else {
                app = null;
            }
        }
        return (MainApplication) app;
    }
    
    public boolean isTrimmedMemory() {
        return mPreferences.getBoolean("trimmed_memory");
    }

    public void trimmedMemory(boolean isTrimmedMemory) {
        mPreferences.putBoolean("trimmed_memory", isTrimmedMemory);
        mPreferences.commit();
    }
    
    /**
     * Opens haoyun.db on the first call and keeps the writable handle for the rest of the process;
     * it is not closed here. Version 11 is the schema version; raising it makes the helper run its
     * upgrade path on the next open.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (mDatabase != null) {
            return mDatabase;
        }
        
        SQLiteOpenHelper database = new CommonSQLiteOpenHelper(this, "haoyun.db", 11);
        mDatabase = database.getWritableDatabase();
        
        return mDatabase;
    }
    
    public ActivityManager getActivityManager() {
        if (mActivityManager == null) {
            mActivityManager = ActivityManager.getInstance();
        }
        
        return mActivityManager;
    }
    
    /**
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent, so each onCreate
     * leaves one repeating alarm instead of adding another.
     */
    private void initAlarmReceiver() {
        Intent intent = new Intent(this, LocatingAlarmReceiver.class);
        intent.setAction("co.landatec.apps.assistant.service.ALARM_RECEIVER");
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 
                PendingIntent.FLAG_CANCEL_CURRENT);
        
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
        // setRepeating() lets you specify a precise custom interval;
        // start the alarm immediately, then every 15 minutes thereafter
        // 从系统启动几毫秒开始
        long elapsetRealtime = SystemClock.elapsedRealtime();
        // ELAPSED_REALTIME_WAKEUP wakes the device and fires once at once, then every 15 minutes.
        // From API 19, repeating alarms are inexact, so the spacing can drift.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                elapsetRealtime, AlarmManager.INTERVAL_FIFTEEN_MINUTES, 
                pi);
    }
    
    // Sets up the background job queue with a logging adapter
    private static void initJobManager(final Context context) {
        // Consumers scale from 1 to 3. For example, with one consumer and more than 3 waiting
        // jobs, a second consumer is started. An idle extra consumer exits after 120 seconds.
        // isDebugEnabled returns true whatever BuildConfig.DEBUG says.
        Configuration configuration = new Configuration.Builder(context)
            .customLogger(new CustomLogger() {
                private static final String TAG = "JOBS";
                @Override
                public boolean isDebugEnabled() {
                    return true;
                }

                @Override
                public void d(String text, Object... args) {
                    Log.d(TAG, String.format(text, args));
                }

                @Override
                public void e(Throwable t, String text, Object... args) {
                    Log.e(TAG, String.format(text, args), t);
                }

                @Override
                public void e(String text, Object... args) {
                    Log.e(TAG, String.format(text, args));
                }
            })
            .minConsumerCount(1)//always keep at least one consumer alive
            .maxConsumerCount(3)//up to 3 consumers at a time
            .loadFactor(3)//3 jobs per consumer
            .consumerKeepAlive(120)//wait 2 minute
            .build();
        mJobManager = new JobManager(context, configuration);
    }
    
    /**
     * Rebuilds the queue if it was never made. This relies on getInstance(), which is set only
     * once onCreate has run.
     */
    public static JobManager getJobManager() {
        if (mJobManager == null) {
            initJobManager(getInstance());
        }        
        return mJobManager;
    }
    
    /**
     * These service getters dereference mInstance and must not be called before onCreate.
     */
    public static LocationManager getLocationManager() {
        return (LocationManager) mInstance.getSystemService(Context.LOCATION_SERVICE);
    }
    
    public static PowerManager getPowerManager() {
        return (PowerManager) mInstance.getSystemService(Context.POWER_SERVICE);
    }
    
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * Returns "UNKNOWN" when there is no PackageManager or the package is not found.
     */
    public static String getCurrentVersion() {
        String versionName = "UNKNOWN"; 
        try {
            String pkName = mInstance.getPackageName();
            PackageManager pkManager = mInstance.getPackageManager();
            if (pkManager != null) {
                versionName = pkManager.getPackageInfo(pkName, 0).versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionName;
    }
    
    /**
     * Controllers are handed the application instance, never an Activity context.
     */
    public static DispatchController getDispatchController() {
        return DispatchController.getInstance(mInstance);
    }
    
    public static ApplyController getApplyController() {
        return ApplyController.getInstance(mInstance);
    }
    
    public static UserController getUserController() {
        return UserController.getInstance(mInstance);
    }
    
    public static ProfileController getProfileController() {
        return ProfileController.getInstance(mInstance);
    }
    
    public static VehicleController getVehicleController() {
        return VehicleController.getInstance(mInstance);
    }
    
    public static LocationController getLocationController() {
        return LocationController.getInstance(mInstance);
    }
    
    /**
     * Finds the provider by authority "co.landatec.apps.assistant". getLocalContentProvider is usable
     * only when the provider runs in this process. The client is released after the reset.
     */
    public static void release() {
        ContentProviderClient client = mInstance.getContentResolver()
                .acquireContentProviderClient("co.landatec.apps.assistant");
        AppDataProvider provider = (AppDataProvider) client.getLocalContentProvider();
        provider.resetDatabase();
        client.release();
    }

}
