package co.landatec.apps.lib.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Base of the jobs that sync local data with the server. They wait for a network and are not
 * persisted, so their fields need not be serializable. A failed run is dropped, not retried.
 */
public abstract class BaseSyncDataJob extends Job {

    /**
     * Priority levels for the sync jobs.
     */
    public static final int MID = 500;
    public static final int HIGH = 1000;

    public BaseSyncDataJob(int priority) {
        super(new Params(priority).requireNetwork());
    }

    @Override
    public void onAdded() {

    }

    /**
     * Brings the local data in line with what the run fetched. Subclasses that compare local and
     * remote data override it.
     */
    protected void syncData() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
