/*
 * Sends a driver's apply and undo-apply requests for a load, and mirrors each confirmed change
 * into the local load table before posting an EventBus event. syncRemoteLoads fetches loads
 * changed since the stored apply-update timestamp and bulk-inserts them. It then advances that
 * timestamp, posts SyncedLoadsEvent and reports the inserted loads back as seen through setSeen.
 * All local writes happen inside API callbacks, so they run only after a response is handled. The
 * single shared instance keeps the Context from the first getInstance call.
 */
package co.landatec.apps.assistant.load;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.event.DoneApplyEvent;
import co.landatec.apps.assistant.load.event.SyncedLoadsEvent;
import co.landatec.apps.assistant.load.event.UndoneApplyEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ApplyController {

    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * same Context.
     */
    private static ApplyController mInstance;
    private Context mContext;

    private ApplyController(Context context) {
        mContext = context;
    }

    public static ApplyController getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    /**
     * The con argument matters only on the first call; later calls return the existing instance
     * and ignore it.
     */
    public static ApplyController getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new ApplyController(con);
        }
        return mInstance;
    }

    // 把没有看过的货源标记为已看过
    public void setSeen(final List<LoadData> loadVos) {
        // An empty list sends no request at all.
        if (loadVos.size() > 0) {
            StringBuilder uids = new StringBuilder("");
            final StringBuilder loads = new StringBuilder("");
            // Builds two parallel comma-separated lists in list order. For example, items
            // (dispatcher 7, load 3) and (dispatcher 9, load 5) give loads "3,5" and uids "7,9".
            // No comma follows the last entry.
            for (int i = 0; i < loadVos.size(); i++) {
                LoadData loadVo = loadVos.get(i);
                uids.append(loadVo.getDispatcherId());
                loads.append(loadVo.getLoadId());
                if (i != loadVos.size() - 1) {
                    uids.append(",");
                    loads.append(",");
                }
            }
            // The callback only logs, so marking loads as seen changes no local data.
            ApiFactory.loadsApi().seenLoad(loads.toString(), uids.toString(), new JsonResultHandler() {

                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    Log.d("tag", "setIsSeen" + loads.toString());
                }
            });
        }
    }

    public void updateLoadStatus(int loadId, int status) {
        LoadDataDao.getInstance(mContext).updateStatus(loadId, status);
    }

    public void unapply(final int loadId) {
        ApiFactory.loadsApi().undoApplyLoad(loadId + "", new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // The local applied flag is cleared only after the server reply is handled, and
                // the event then lets listeners refresh.
                LoadDataDao.getInstance(mContext).updateApplied(loadId, 0);
                EventBus.getDefault().post(new UndoneApplyEvent());
            }

        });
    }

    public void apply(final int loadId) {
        ApiFactory.loadsApi().doApplyLoad(loadId + "", new JsonResultHandler<LoadData>() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Sets the applied flag to 1 in the same way, only once the server has replied.
                LoadDataDao.getInstance(mContext).updateApplied(loadId, 1);
                EventBus.getDefault().post(new DoneApplyEvent());
            }
        });
    }

    public void syncRemoteLoads() {
        final UserMetaDao userMetaDao = new UserMetaDao();
        Log.d("tag", "syncRemoteLoads LoadUpdate" + userMetaDao.getApplyUpdate());
        // Uses the apply-update timestamp, which is kept apart from the load-update timestamp that
        // DispatchController advances.
        ApiFactory.loadsApi().getAppliableLoads(userMetaDao.getApplyUpdate(),
                new JsonResultHandler<List<LoadData>>() {

                    @Override
                    public void handleJsonData(JsonDataResult<List<LoadData>> dataResult) {
                        String str = dataResult.getDataString();
                        List<LoadData> vos = JSON.parseArray(str, LoadData.class);
                        // A null or empty result leaves the timestamp unchanged, so the next sync
                        // asks again from the same point.
                        if (vos != null && vos.size() > 0) {
                            // Only the list returned by bulkInsert is later reported as seen, not
                            // the whole parsed response.
                            List<LoadData> newLoads = LoadDataDao.getInstance(mContext).bulkInsert(
                                    vos, 1);
                            // The timestamp is advanced only after the insert, so a failure before
                            // this line means the batch is requested again.
                            userMetaDao.setApplyUpdate(dataResult.getTimestamp());
                            EventBus.getDefault().post(new SyncedLoadsEvent());
                            // Seen reporting comes after the event is posted and runs as its own
                            // API request.
                            setSeen(newLoads);
                        }
                    }
                });
    }
}
