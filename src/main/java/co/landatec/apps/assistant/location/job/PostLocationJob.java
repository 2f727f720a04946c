/*
 * Persistent queued job that uploads one LocationData and waits for the result. On an OK status it
 * logs the upload time and posts a PostedLocationEvent on the default EventBus. Because the job is
 * persisted, it stays queued until it finishes or gives up. Jobs in the "post_location" group run
 * one at a time.
 */
package co.landatec.apps.assistant.location.job;

import android.util.Log;

import co.landatec.apps.assistant.api.ApiException;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.result.Result;
import co.landatec.apps.assistant.api.result.StatusCode;
import co.landatec.apps.assistant.location.event.PostedLocationEvent;
import co.landatec.apps.assistant.util.Util;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

public class PostLocationJob extends Job {

    /**
     * Priority levels; this job uses MID, 500.
     */
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;

    // Date Format
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private LocationData mLocationData;

    public PostLocationJob(LocationData locationData) {
        super(new Params(MID).requireNetwork().persist().groupBy("post_location"));
        mLocationData = locationData;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // 上传位置信息
        Result result = ApiFactory.locationApi().postLocation(mLocationData);
        Log.d("JOBS", "result status: " + result.getStatus());
        // A non-OK status neither throws nor triggers a rerun, so the job just ends without an
        // event.
        if (result.getStatus() == StatusCode.OK.getValue()) {
            // 上传成功
            Util.appendlocLog("上传成功: " + mDateFormat.format(System.currentTimeMillis()));
            EventBus.getDefault().post(new PostedLocationEvent(System.currentTimeMillis()));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried except an ApiException with a 4xx status: a 404 stops the job,
        // while a 500 or any other exception reruns it.
        boolean shouldRerun = true;
        if(throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if(apiException.getStatusCode() >= 400
                    && apiException.getStatusCode() <= 499) {
                shouldRerun = false;
            }
        }
        return shouldRerun;
    }

}
