package co.landatec.apps.assistant.util;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.vehicle.job.SyncVehicleJob;

/**
 * Starts sync jobs.
 */
public class SyncUtils {

    /**
     * Queues a job that fetches the user's vehicle from the server again.
     */
    public static void LauncherVehicleSyncJob() {
        MainApplication.getJobManager().addJobInBackground(new SyncVehicleJob());
    }
}
