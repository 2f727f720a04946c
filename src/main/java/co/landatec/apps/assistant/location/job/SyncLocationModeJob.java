/*
 * Reconciles the location mode between the local LocationController and the server by comparing
 * update timestamps, and can push a newly chosen mode to both. onRun reads the local mode, then
 * requests the remote one with a callback. That callback stores the remote mode and calls
 * syncData, which acts only when both modes are known. A mode passed to the constructor wins on
 * each side where it is newer; otherwise the newer of local and remote overwrites the other.
 * Remote writes go through a shared handler that only logs.
 */
package co.landatec.apps.assistant.location.job;

import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.location.LocationController;
import co.landatec.apps.lib.job.BaseSyncDataJob;

public class SyncLocationModeJob extends BaseSyncDataJob {

    LocationMode localLocationMode;
    LocationMode remoteLocationMode;
    LocationMode newLocationMode;

    public SyncLocationModeJob() {
        // With no new mode, the job only reconciles local and remote.
        this(null);
    }

    public SyncLocationModeJob(LocationMode newLocationMode) {
        super(HIGH);
        this.newLocationMode = newLocationMode;
        Log.d("LMD", "New LocationMode: "+newLocationMode);
    }

    @Override
    public void onRun() throws Throwable {
        // 先取本地的
        localLocationMode = LocationController.getInstance(MainApplication.getInstance()).getLocationMode();
        Log.d("LMD", "Local LocationMode: "+localLocationMode.toString());

        // 再取远程的
        ApiFactory.locationApi().getLocationMode(new JsonResultHandler<LocationMode>() {
            @Override
            public void handleJsonData(JsonDataResult<LocationMode> dataResult) {
                Log.d("LMD", "dataResult: "+dataResult.toString());
                // syncData is called here so that it sees the remote value just stored; on an
                // error response it is never called and neither side changes.
                remoteLocationMode = dataResult.getData(LocationMode.class);
                Log.d("LMD", "Remote LocationMode: "+remoteLocationMode.toString());

                syncData();
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                Log.e("LMD", errorResult.getMsg());
            }
        });
    }

    @Override
    protected void syncData() {
        // If either mode is missing, neither side is changed.
        if(localLocationMode != null && remoteLocationMode != null) {

            if(newLocationMode != null) {
                // 如果有新的模式更改, 那么优先新的模式
                if(newLocationMode.getUpdatedTimestamp() > localLocationMode.getUpdatedTimestamp()) {
                    Log.d("LMD", "Update Local LocationMode to new: "+newLocationMode.toString());
                    // 设置本地模式
                    LocationController.getInstance(MainApplication.getInstance()).setLocationMode(newLocationMode);
                }
                if(newLocationMode.getUpdatedTimestamp() > remoteLocationMode.getUpdatedTimestamp()) {
                    Log.d("LMD", "Update Remote LocationMode to new: "+newLocationMode.toString());
                    // 设置远程模式
                    ApiFactory.locationApi().updateLocationMode(newLocationMode, updateLocationModeHandler);
                }
            } else {
                // Equal timestamps leave both sides alone. For example, remote 500 against local
                // 300 stores the remote mode locally, and remote 200 against local 300 uploads the
                // local mode.
                if(remoteLocationMode.getUpdatedTimestamp() > localLocationMode.getUpdatedTimestamp()) {
                    Log.d("LMD", "Update Local LocationMode to: "+remoteLocationMode.toString());
                    // 设置本地模式
                    LocationController.getInstance(MainApplication.getInstance()).setLocationMode(remoteLocationMode);
                } else if(remoteLocationMode.getUpdatedTimestamp() < localLocationMode.getUpdatedTimestamp()) {
                    Log.d("LMD", "Update Remote LocationMode to: "+localLocationMode.toString());
                    // 设置远程模式
                    ApiFactory.locationApi().updateLocationMode(localLocationMode, updateLocationModeHandler);
                }
            }

        }
    }

    /**
     * Shared by both remote-update calls; success and error are only logged, and nothing is
     * retried or rolled back.
     */
    private JsonResultHandler updateLocationModeHandler = new JsonResultHandler() {
        @Override
        public void handleJsonData(JsonDataResult dataResult) {
            Log.d("LMD", "Updated Remote LocationMode"+dataResult.getStatus());
        }

        @Override
        public void handleJsonError(JsonErrorResult errorResult) {
            Log.e("LMD", errorResult.getMsg());
        }
    };

}
