/*
 * Builds a device record from the telephony device ID, the OS release string and the app's current
 * version, stores it on the user controller, then posts it to the user API. The job asks the queue
 * to run it only with network access, to persist it, and not to retry it after a throw.
 */
package co.landatec.apps.lib.job;

import android.os.Build;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DeviceData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class UploadDeviceDataJob extends Job{

    public UploadDeviceDataJob(int priority) {
        // With requireNetwork the queue holds the job until connectivity is available, and with
        // persist the job stays stored across process restarts.
        super(new Params(priority).requireNetwork().persist());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        DeviceData deviceData = new DeviceData();
        deviceData.setDeviceId(MainApplication.getTelephonyManager().getDeviceId());
        deviceData.setOsVersion(Build.VERSION.RELEASE);
        deviceData.setAppVersion(MainApplication.getCurrentVersion());

        // The record is stored locally before the upload starts, so the controller holds it
        // whatever the post's outcome.
        MainApplication.getUserController().setDeviceData(deviceData);

        // The response is passed to a handler that does not inspect it.
        ApiFactory.userApi().postDeviceData(
                deviceData,
                new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {

                    }
                }
        );
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false ends the job after any throw from onRun instead of retrying it.
        return false;
    }
}
