/*
 * Pulls the user's loads and each load's driver applications from the loads API into local DAOs.
 * Each request starts from the latest time the matching DAO already holds, and an event is posted
 * once new data is stored. It also reads and clears an integer flag in the default preferences.
 * getInstance gives a shared instance built on the application context, though the constructor is
 * public too.
 */
package co.landatec.apps.assistant.load;

import android.content.Context;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.db.LoadApplyDao;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.event.SyncedLoadsEvent;
import co.landatec.apps.assistant.load.event.VieDriversResultEvent;
import co.landatec.apps.lib.prefs.EasyPreferences;

import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoadController {
    
    private static LoadController mInstance;

    private Context mContext;

    /**
     * Holds the size of the last batch stored by syncLoads.
     */
    private int count = 0;

    /**
     * Static, so every constructor call replaces it and all instances read the preferences of the
     * most recent context.
     */
    private static EasyPreferences mDefaultPrefs;

    public LoadController(Context context) {
        mContext = context;
        mDefaultPrefs = EasyPreferences.getDefaultPreferences(context);
    }

    public static LoadController getInstance() {
        if (mInstance == null) {
            mInstance = new LoadController(MainApplication.getInstance());
            mDefaultPrefs = EasyPreferences.getDefaultPreferences(MainApplication.getInstance());
        }
        return mInstance;
    }
    
    public void syncLoads(){
        // Starts from the newest time already stored locally; 1000 is passed as the second request
        // argument.
        long lastTime = LoadDataDao.getInstance().getLastTime();
        ApiFactory.loadsApi().listMyLoads(lastTime , 1000, new JsonResultHandler<List<NewLoadData>>() {
            
            @Override
            public void handleJsonData(JsonDataResult<List<NewLoadData>> dataResult) {
                // A response without data posts no event and leaves count unchanged.
                if (dataResult.getData() != null) {
                    List<NewLoadData> list = dataResult.getData(new TypeReference<List<NewLoadData>>() {
                    });
                    LoadDataDao.getInstance().bulkInsert(list);
                    count = list.size();
                    EventBus.getDefault().post(new SyncedLoadsEvent());
                }
            }
        });
    }
    
    /**
     * Returns the locally stored applications right away. The remote fetch is asynchronous, so new
     * applications appear only in a later call, after VieDriversResultEvent has been posted.
     */
    public List<ApplyData> getApplies(final int loadId){
        List<ApplyData> applyDatas = LoadApplyDao.getInstance().getApplyDatas(loadId);
        // Computed before the request, so a fetch only asks for applications after the newest one
        // already stored for this load.
        final long lastTime = LoadApplyDao.getInstance().getLastTime(loadId);
        ApiFactory.loadsApi().vieDrivers(loadId,lastTime, new JsonResultHandler<List<ApplyData>>() {
            
            @Override
            public void handleJsonData(JsonDataResult<List<ApplyData>> dataResult) {
                if (dataResult.getData() != null) {
                    List<ApplyData> list = dataResult.getData(new TypeReference<List<ApplyData>>() {
                    });
                    LoadApplyDao.getInstance().bulkInsert(list);
                    EventBus.getDefault().post(new VieDriversResultEvent());
                }
            }
        });
        return applyDatas;
    }
    

    public int getLoadPushFlag(){
        return mDefaultPrefs.getInt("load_push_flag");
    }

    public void cleanLoadPushFlag(){
        // Resets the flag to 0 and commits it, so the next getLoadPushFlag reads 0.
        mDefaultPrefs.putInt("load_push_flag", 0);
        mDefaultPrefs.commit();
    }
}
