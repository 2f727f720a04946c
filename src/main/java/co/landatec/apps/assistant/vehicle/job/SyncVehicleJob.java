/*
 * Reconciles the locally stored vehicle with the vehicle the server reports as bound. onRun first
 * reads the local data from the vehicle controller, then asks the vehicle API for the bound
 * vehicle. The success callback stores the reply in remoteVehicleData, runs syncData and then
 * posts SyncVehicleEvent. The remote side wins: a remote vehicle with a non-zero id is stored and
 * announced, and one that is absent or has id 0 clears the local vehicle. An error reply leaves
 * everything unchanged and posts no event.
 */
package co.landatec.apps.assistant.vehicle.job;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.vehicle.event.BindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.SyncVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.UnbindedVehicleEvent;
import co.landatec.apps.lib.job.BaseSyncDataJob;

import de.greenrobot.event.EventBus;

public class SyncVehicleJob extends BaseSyncDataJob {

    /**
     * Creates a job with no new vehicle data.
     */
    public SyncVehicleJob() {
        this(null);
    }

    public SyncVehicleJob(VehicleData newVehicleData) {
        super(MID);

        this.newVehicleData = newVehicleData;
    }

    VehicleData newVehicleData;

    VehicleData localVehicleData;

    VehicleData remoteVehicleData;

    @Override
    public void onRun() throws Throwable {

        // Read before the request, so syncData compares the reply against the state at job start.
        localVehicleData = MainApplication.getVehicleController().getVehicleData();

        ApiFactory.vehicleApi().getBindedVehicle(0,
                new JsonResultHandler<VehicleData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<VehicleData> dataResult) {

                        remoteVehicleData = dataResult.getData(VehicleData.class);

                        syncData();

                        EventBus.getDefault().post(new SyncVehicleEvent());
                    }

                    @Override
                    public void handleJsonError(JsonErrorResult errorResult) {
                    }
                });
    }


    @Override
    protected void syncData() {

        // If neither side has a vehicle, stored state is left alone and no bind or unbind event is
        // posted, though SyncVehicleEvent still follows.
        if (localVehicleData == null && remoteVehicleData == null)
            return;

        // Example: local data null and remote id 5 binds and stores the remote vehicle. Local null
        // with remote id 0 falls through to the clearing branch.
        if (localVehicleData == null && remoteVehicleData.getVehicleId() != 0) { //本地没车 远程有车 更新之


            MainApplication.getVehicleController().setBinded();
            MainApplication.getVehicleController().putVehicleData(remoteVehicleData);


            EventBus.getDefault().post(new BindedVehicleEvent(remoteVehicleData));
        } else if (remoteVehicleData == null || remoteVehicleData.getVehicleId() == 0) { //远程没车 无论本地有没有车 都更新之


            // Reached when the remote is null or has id 0. For example, local id 7 and remote id 0
            // clears the local vehicle and announces the unbind.
            MainApplication.getVehicleController().setUnbinded();
            MainApplication.getVehicleController().clearVehicleData();


            EventBus.getDefault().post(new UnbindedVehicleEvent());
        } else if (localVehicleData != null && remoteVehicleData.getVehicleId() != 0) { //本地有车 远程有车  更新之


            // Both sides have a vehicle: the remote data overwrites the local data even when their
            // ids differ.
            MainApplication.getVehicleController().setBinded();
            MainApplication.getVehicleController().putVehicleData(remoteVehicleData);


            EventBus.getDefault().post(new BindedVehicleEvent(remoteVehicleData));
        }


    }
}
