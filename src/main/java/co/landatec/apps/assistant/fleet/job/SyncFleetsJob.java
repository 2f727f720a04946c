/*
 * Downloads the fleets the user manages and then each fleet's vehicles, writing both to the local
 * fleet tables and announcing results on the default EventBus. With fleet ids given, onRun skips
 * the fleet list and syncs vehicles for those fleets only. Otherwise it fetches fleets changed
 * since the saved timestamp, stores them, posts SyncedFleetsEvent and starts one vehicle sync per
 * fleet. The static isLocked flag is cleared once the answered vehicle syncs reach the expected
 * count, or at once when no fleets changed; this class never sets it to true.
 */
package co.landatec.apps.assistant.fleet.job;

import android.util.Log;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.FleetVehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.FleetDriversEvent;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.lib.job.BaseSyncDataJob;

import com.alibaba.fastjson.TypeReference;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SyncFleetsJob extends Job {

    private static final String TAG = "SyncFleetsJob";

    private static UserMetaDao userMetaDao = null;

    private static FleetDao fleetDao = null;

    static {
        // Both DAO singletons are fetched once at class load and shared by every instance of the
        // job.
        userMetaDao = UserMetaDao.getInstance();
        fleetDao = FleetDao.getInstance();
    }

    /**
     * Every instance shares the group "sync-fleets-job", so the queue runs them one after another;
     * persist and requireNetwork keep them stored and waiting until a network is up.
     */
    public SyncFleetsJob(int PRIORITY) {
        super(new Params(PRIORITY).requireNetwork().persist().groupBy("sync-fleets-job"));

    }
    /**
     * 只同步指定车队的车辆
     * @param fleetIds
     */
    public SyncFleetsJob(int[] fleetIds){
        super(new Params(BaseSyncDataJob.MID).requireNetwork().persist().groupBy("sync-fleets-job"));
        // Kept as passed; a null or empty array makes onRun fall back to the full fleet sync.
        ids=fleetIds;
    }

    private int[] ids;

    @Override
    public void onAdded() {

    }

    /**
     * Volatile, so a clear made in a response handler is seen by other threads reading the flag.
     */
    public static volatile boolean isLocked=false;
    /**
     * unLockedCount is how many vehicle-sync answers are expected and unLockedIndex how many have
     * come; both are static and shared by all jobs.
     */
    private static int unLockedCount=0;
    private static int unLockedIndex=0;

    @Override
    public void onRun() throws Throwable {

        if(ids!=null&&ids.length>0){
            // Answers still owed by an earlier run carry over: with count 5, index 3 and three new
            // ids, count becomes 5-3+3=5 and index restarts at 0.
            unLockedCount=unLockedCount-unLockedIndex+ids.length;
            unLockedIndex=0;
            for (int i = 0; i < ids.length; i++) {
                syncManagerFleetVehicles(ids[i]);
            }
        }else{
            Log.v(TAG, "sync-fleets-job");
            long lastTimestamp = userMetaDao.getManagedFleetsUpdate();
            ApiFactory.fleetApi().getManagedFleets(lastTimestamp, 1000, new JsonResultHandler<List<FleetListData>>() {
                @Override
                public void handleJsonData(JsonDataResult<List<FleetListData>> dataResult) {
                    List<FleetListData> list = dataResult.getData(new TypeReference<List<FleetListData>>() {
                    });
                    // Only a non-empty list advances the saved timestamp, stores fleets and starts
                    // vehicle syncs; null or empty clears isLocked at once and posts a false
                    // event.
                    if (list != null && !list.isEmpty()) {

                        //有数据
                        userMetaDao.setManagedFleetsUpdate(dataResult.getTimestamp());

                        // Fleets are stored as manager type and then read back by that type, so
                        // the posted list comes from the local table rather than this batch.
                        fleetDao.bulkInsert(list, AppStore.Haoyun_Fleet.FleetType.MANAGER_TYPE.getVal());

                        List<FleetData> fleetDataList = FleetDao.getInstance().getFleets(AppStore.Haoyun_Fleet.FleetType.MANAGER_TYPE.getVal());

                        SyncedFleetsEvent syncedFleetsEvent = new SyncedFleetsEvent(true);
                        syncedFleetsEvent.setManaged(true);
                        syncedFleetsEvent.setFleetDataList(fleetDataList);
                        EventBus.getDefault().post(syncedFleetsEvent);

                        // Same carry-over as for given ids: one expected answer per returned fleet
                        // is added to what is still owed, and the index restarts.
                        unLockedCount=unLockedCount-unLockedIndex+list.size();
                        unLockedIndex=0;
                        for (FleetListData fleetListData : list) {
                            syncManagerFleetVehicles(fleetListData.getFleet().getFleetId());
                        }
                    } else {
                        isLocked=false;
                        //没有更新
                        SyncedFleetsEvent syncedFleetsEvent = new SyncedFleetsEvent(false);
                        EventBus.getDefault().post(syncedFleetsEvent);
                    }
                }
            });

        }

    }



    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a run that throws is not run again by the queue.
        return false;
    }



    private void syncManagerFleetVehicles(final int fleetId) {
        // Each fleet's request starts from the newest vehicle time already stored for that fleet.
        long lastTimestamp = fleetDao.getMaxFleetVehicleTime(fleetId);
        ApiFactory.fleetApi().getFleetVehicles(fleetId, lastTimestamp, 1000, new JsonResultHandler<List<FleetVehicleData>>() {

            @Override
            public void handleJsonData(JsonDataResult<List<FleetVehicleData>> dataResult) {
                List<FleetVehicleData> fleetVehicleDataList = dataResult.getData(new TypeReference<List<FleetVehicleData>>() {
                });
                if (fleetVehicleDataList != null && !fleetVehicleDataList.isEmpty()) {
                    //车队车辆
                    List<ContactData> contacts=new ArrayList<ContactData>();

                    for(FleetVehicleData fvd:fleetVehicleDataList){

                        // The response's contact object is changed in place, taking the vehicle's
                        // picture as avatar plus its update date, type and sizes before being
                        // stored.
                        ContactData vv = fvd.getContact();
                        vv.setAvatar(fvd.getVehicle().getPic());
                        vv.setUpdateDate(fvd.getVehicle().getUpdateDate());

                        vv.setVehicleType(fvd.getVehicle().getType());
                        vv.setLength(fvd.getVehicle().getLength());
                        vv.setLoad(fvd.getVehicle().getLoad());
                        vv.setVolume(fvd.getVehicle().getVolume());

                        vv.setWidth(fvd.getVehicle().getWidth());
                        vv.setHeight(fvd.getVehicle().getHeight());
                        contacts.add(vv);

                    }

                    // Contacts are saved as drivers of this fleet, then all driver contacts of
                    // that fleet are read back for the posted event.
                    fleetDao.addFleetContact(contacts, AppStore.Haoyun_Fleet_Contact.UserType.Driver, fleetId);

                    List<ContactData> lContacts = fleetDao.getFleetVehicles(fleetId,
                            AppStore.Haoyun_Fleet_Contact.UserType.Driver);

                    FleetDriversEvent fleetDriversEvent = new FleetDriversEvent();
                    fleetDriversEvent.setContacts(lContacts);
                    EventBus.getDefault().post(fleetDriversEvent);
                    // Each answer, with or without vehicles, advances the index once; isLocked
                    // clears only when index equals count exactly.
                    unLockedIndex++;
                    if(unLockedCount==unLockedIndex){
                        isLocked=false;
                    }
                }else{
                    unLockedIndex++;
                    if(unLockedCount==unLockedIndex){
                        isLocked=false;
                    }
                }
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                super.handleJsonError(errorResult);
                // A fleet that can't be fetched (a deleted one) still counts, or the carried-over
                // count never meets the index and isLocked stays set.
                unLockedIndex++;
                if(unLockedCount==unLockedIndex){
                    isLocked=false;
                }
            }

        });
    }



}
