/*
 * Keeps location tracking running as a sticky service that restarts itself. onCreate registers it
 * on EventBus and queues background jobs that sync the location mode and the vehicle. Each
 * onStartCommand initializes or uninitializes the LocationController, depending on whether the
 * user is logged in. Main-thread EventBus handlers record the last upload time and apply a new
 * location mode, then start the service again so the start logic runs once more.
 */
package co.landatec.apps.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.location.LocationController;
import co.landatec.apps.assistant.location.event.PostedLocationEvent;
import co.landatec.apps.assistant.location.event.UpdateLocationModeEvent;
import co.landatec.apps.assistant.location.job.SyncLocationModeJob;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.vehicle.event.BindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.job.SyncVehicleJob;

import de.greenrobot.event.EventBus;

/**
 *
 * 定位服务
 */
public class LocService extends Service {

    /**
     * Set in onStartCommand and read by the event handlers, so they rely on a start having
     * happened before any event arrives.
     */
    LocationController mLocationController;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("tag", "onCreate");
        // Undone in onDestroy; the onEventMainThread methods are the subscribers.
        EventBus.getDefault().register(this);

        // sync LocationMode
        MainApplication.getJobManager().addJobInBackground(new SyncLocationModeJob());
        // sync vehicle
        MainApplication.getJobManager().addJobInBackground(new SyncVehicleJob());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("tag", "onStartCommand");
        mLocationController = LocationController.getInstance(this);
        // Runs on every start, so a change in login state takes effect the next time the service
        // is started.
        if (UserController.getInstance(this).isLoggedIn()) {
            mLocationController.initialize();
        } else {
            mLocationController.uninitialize();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("tag", "onDestroy");
        super.onDestroy();
        try {
            // Any error from unregister is swallowed so that the restart below still runs.
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {}
        // 重启自己
        Intent intentService = new Intent(this, LocService.class);
        // Starting itself from onDestroy asks for a new start as soon as this instance is
        // destroyed.
        startService(intentService);
    }

    // 记录最近一次上传定位的时间
    public void onEventMainThread(final PostedLocationEvent event) {
        mLocationController.setLastLocationTime(event.getTimestamp());
    }

    /**
     * 更新轨迹服务mode
     *
     * @param event 服务事件
     */
    public void onEventMainThread(final UpdateLocationModeEvent event) {
        mLocationController.setLocationMode(event.getLocationMode());
        Toast.makeText(this, "定位设置已更新", Toast.LENGTH_SHORT).show();

        // SyncLocationModeJob is queued with the new mode, unlike the no-argument job queued in
        // onCreate.
        MainApplication.getJobManager().addJobInBackground(new SyncLocationModeJob(event.getLocationMode()));
        // 重启自己
        Intent intentService = new Intent(this, LocService.class);
        // startService on a running service only delivers another onStartCommand, which calls
        // initialize or uninitialize again.
        startService(intentService);
    }

    /**
     * 车辆绑定事件，不做处理
     *
     * @param event 服务事件
     */
    public void onEventMainThread(final BindedVehicleEvent event) {
    }
}
