/*
 * Runs a dispatcher's operations on loads through the loads API: creating a load, creating and
 * dispatching in one step, dispatching a vehicle, publishing to chosen contacts, cancelling,
 * finishing, fetching driver locations and syncing dispatch loads. Each request's callback updates
 * local stores and then posts an EventBus event so screens can refresh. Those stores are the load
 * table, the load-contact table, city history and the load-update timestamp in UserMetaDao.
 * Creation paths copy the server-assigned loadId into the LoadData before storing it, so local
 * rows share the server's id. The single shared instance keeps the Context from the first
 * getInstance call.
 */
package co.landatec.apps.assistant.load;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.HistoryCityDao;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.event.CancelLoadEvent;
import co.landatec.apps.assistant.load.event.CreatedLoadEvent;
import co.landatec.apps.assistant.load.event.DispatchVehicleEvent;
import co.landatec.apps.assistant.load.event.FinishedDispatchEvent;
import co.landatec.apps.assistant.load.event.PublishedLoadEvent;
import co.landatec.apps.assistant.load.event.RetrievedLocationsEvent;
import co.landatec.apps.assistant.load.event.SyncedLoadsEvent;
import co.landatec.apps.assistant.model.City;
import co.landatec.apps.assistant.model.LLoctionVo;
import co.landatec.apps.assistant.model.LoadContactData;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DispatchController {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static DispatchController mInstance;

    private Context mContext;

    /**
     * Shared by dispatching, publishing and getContacts for the rows that link a load to a contact
     * or driver.
     */
    private LoadContactDao loadContactDao = new LoadContactDao();

    private FleetDao fleetDao = new FleetDao();

    private DispatchController(Context context) {
        mContext = context;
    }

    /**
     * These three values equal LoadConstant's LOAD_STATUS_DEFAULT, LOAD_STATUS_PROCESSING and
     * LOAD_STATUS_CLOSED.
     */
    public static final int LOAD_TODO = 0;

    public static final int LOAD_ONGOING = 1;

    public static final int LOAD_DONE = 2;

    public static DispatchController getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    public static DispatchController getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new DispatchController(con);
        }
        return mInstance;
    }

    // 撤消安排
    public void cancelLoad(int loadId, String reason){
        // The callback only posts an event; the local load record is left as it is.
        ApiFactory.loadsApi().cancelLoad(loadId, reason, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                EventBus.getDefault().post(new CancelLoadEvent());
            }
        });
    }

    // 分配车辆
    public void dispatchVehicle(final LoadData loadData) {
        ApiFactory.loadsApi().dispatchCar(loadData, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Looks up an existing contact row for this load and driver, passing both ids as
                // strings.
                LoadContactData loadContactVo = loadContactDao.getContactsByUid(loadData.getLoadId() + "",
                        loadData.getDriverId() + "");
                // With no row yet, builds one from the fleet's driver record and marks it carried
                // (1). Otherwise the existing row is marked carried, so repeating the dispatch
                // does not add a second row for the same pair.
                if (loadContactVo==null) {
                    LoadContactData loadContactVo1 = new LoadContactData();
                    ContactData vo = fleetDao.getDriverByUid(loadData.getDriverId());
                    loadContactVo1.setContactVo(vo);
                    loadContactVo1.setLoadId(loadData.getLoadId());
                    loadContactVo1.setCarried(1);
                    loadContactDao.insert(loadContactVo1);
                } else {
                    loadContactDao.setCarried(loadData.getLoadId(), loadData.getDriverId());
                }
                
                EventBus.getDefault().post(new DispatchVehicleEvent());
            }

        });
    }

    // 同步货源列表
    public void syncRemoteLoads() {
        // Reads the load-update timestamp, which also moves forward when loads are created here.
        final UserMetaDao userMetaDao = new UserMetaDao();
        Log.d("tag", "userMetaDao LoadUpdate" + userMetaDao.getLoadUpdate());
        ApiFactory.loadsApi().getDispatchLoads(userMetaDao.getLoadUpdate(),
                new JsonResultHandler<List<LoadData>>() {

                    @Override
                    public void handleJsonData(JsonDataResult<List<LoadData>> dataResult) {
                        String str = dataResult.getDataString();
                        List<LoadData> list = JSON.parseArray(str, LoadData.class);
                        // A null or empty batch keeps the old timestamp, so the same range is
                        // asked for again next time.
                        if (list != null && list.size() > 0) {
                            // Uses the same second argument, 2, as every insert and update of the
                            // load table in this class.
                            LoadDataDao.getInstance(mContext).bulkInsert(list, 2);
                            userMetaDao.setLoadUpdate(dataResult.getTimestamp());
                            Log.d("tag", "getTimestamp" + dataResult.getTimestamp());
                            EventBus.getDefault().post(new SyncedLoadsEvent());
                        }
                    }
                });
    }

    // 创建并安排车辆
    public void newLoadAndDispatchCar(final LoadData loadData) {
        final UserMetaDao userMetaDao = new UserMetaDao();
        ApiFactory.loadsApi().newLoadAndDispatchCar(loadData, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {

                // The server's loadId replaces whatever id the caller set, and it is used for the
                // local row and the contact lookup below.
                int loadId = dataResult.getIntValue("loadId");
                Log.d("tag", "loadId " + loadId);
                Log.d("tag", "Timestamp " + dataResult.getTimestamp());
                loadData.setLoadId(loadId);
                // A load created and dispatched in one step is stored with status 2 (the LOAD_DONE
                // value), while createLoad stores 0.
                loadData.setStatus(2);
                LoadDataDao.getInstance(mContext).insert(loadData, 2);

                // Origin and destination are both added to city history, each with an empty third
                // field.
                HistoryCityDao historyCityDao = new HistoryCityDao();
                historyCityDao.insertCity(new City(loadData.getOriginCityCode(), loadData.getOrigin(), ""));
                historyCityDao.insertCity(new City(loadData.getDestCityCode(), loadData.getDestination(), ""));

                // Advancing the timestamp to this response's value means the next syncRemoteLoads
                // asks only for changes after this creation.
                userMetaDao.setLoadUpdate(dataResult.getTimestamp());

                // Applies the same find-or-insert contact logic as dispatchVehicle, keyed by the
                // new loadId.
                LoadContactData loadContactVo = loadContactDao.getContactsByUid(loadId + "",
                        loadData.getDriverId() + "");
                if (loadContactVo==null) {
                    LoadContactData loadContactVo1 = new LoadContactData();
                    ContactData vo = fleetDao.getDriverByUid(loadData.getDriverId());
                    loadContactVo1.setContactVo(vo);
                    loadContactVo1.setLoadId(loadData.getLoadId());
                    loadContactVo1.setCarried(1);
                    loadContactDao.insert(loadContactVo1);
                } else {
                    loadContactDao.setCarried(loadData.getLoadId(), loadData.getDriverId());
                }
                
                EventBus.getDefault().post(new DispatchVehicleEvent());
            }
        });
    }
    
    // 获取所有昨天及以前的货源
    public List<LoadData> getLoadDatasBeforeNow() {
        // Uses LoadDataDao's no-argument getInstance rather than mContext.
        LoadDataDao loadDataDao = LoadDataDao.getInstance();
        return loadDataDao.getLoadsBeforeToday();
    }

    /**
     * toPublish is not used here; it is passed through CreatedLoadEvent so a listener can go on to
     * publish once the loadId is known.
     */
    public void createLoad(final LoadData loadData, final boolean toPublish) {
        final UserMetaDao userMetaDao = new UserMetaDao();
        ApiFactory.loadsApi().createLoad(loadData, new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                int loadId = dataResult.getIntValue("loadId");
                Log.d("tag", "loadId " + loadId);
                Log.d("tag", "Timestamp " + dataResult.getTimestamp());
                loadData.setLoadId(loadId);
                loadData.setStatus(0);
                LoadDataDao.getInstance(mContext).insert(loadData, 2);

                HistoryCityDao historyCityDao = new HistoryCityDao();
                historyCityDao.insertCity(new City(loadData.getOriginCityCode(), loadData.getOrigin(), ""));
                historyCityDao.insertCity(new City(loadData.getDestCityCode(), loadData.getDestination(), ""));

                userMetaDao.setLoadUpdate(dataResult.getTimestamp());
                EventBus.getDefault().post(new CreatedLoadEvent(loadId, toPublish));
            }
        });
    }

    public void publish(final int loadId, String uids, final Set<ContactData> contacts) {
        ApiFactory.loadsApi().publishLoad(loadId, uids, new JsonResultHandler<LoadData>() {

            @Override
            public void handleJsonData(JsonDataResult<LoadData> dataResult) {
                // The server's copy of the load replaces the local row.
                LoadData loadData = dataResult.getData(LoadData.class);
                Log.d("DATA", "Title: " + loadData.getTitleJsonString());
                LoadDataDao.getInstance(mContext).update(loadData, 2);

                // Builds one contact row per contact, without setting the carried flag. An empty
                // set skips bulkInsert.
                List<LoadContactData> listContactvo = new ArrayList<LoadContactData>();
                for (ContactData vo : contacts) {
                    LoadContactData lvo = new LoadContactData();
                    lvo.setContactVo(vo);
                    lvo.setLoadId(loadId);
                    listContactvo.add(lvo);
                }
                if (listContactvo.size() > 0) {
                    loadContactDao.bulkInsert(listContactvo);
                }
                Log.d("tag", "publish laodUpdate + " + loadData.getPublishDate().getTime());
                EventBus.getDefault().post(new PublishedLoadEvent());
            }
        });
    }

    // 位置信息
    public void getDispatchLocations(int loadId){
        ApiFactory.loadsApi().getDispatchLocations(loadId, new JsonResultHandler<List<LLoctionVo>>() {

            @Override
            public void handleJsonData(JsonDataResult<List<LLoctionVo>> dataResult) {
                String str = dataResult.getDataString();
                List<LLoctionVo> list = JSON.parseArray(str, LLoctionVo.class);
                // A null parse result posts no event, so listeners get nothing rather than an
                // empty list.
                if (list == null) {
                    return;
                }
                ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
                // Fills each location with the avatar and name of the matching local contact, and
                // with its description as the plate number. Entries with no matching contact keep
                // the server's values.
                for (LLoctionVo vv : list) {

                    ContactData vo = contentResolverDAO.selectContactByUserId(vv.getUid());
                    if (vo != null) {
                        vv.setAvatar(vo.getAvatar());
                        vv.setUsername(vo.getName());
                        vv.setPlaternum(vo.getDes());
                    }
                }
                EventBus.getDefault().post(new RetrievedLocationsEvent(list));
            }
        });
    }
    
    // 完成订单
    public void finishDispatch(final int loadId){
        ApiFactory.loadsApi().finishDispatch(loadId, new JsonResultHandler<LoadData>() {

            @Override
            public void handleJsonData(JsonDataResult<LoadData> dataResult) {
                // The local status is set to 2 only after the server confirms.
                updateLoadStatus(loadId, 2);
                EventBus.getDefault().post(new FinishedDispatchEvent());
            }
        });
    }
    
    public void updateLoadStatus(int loadId, int status) {
        LoadDataDao.getInstance(mContext).updateStatus(loadId, status);
    }

    public void updateLoadsList(){
        // Makes no network call; it only asks listeners to refresh, passing true.
        EventBus.getDefault().post(new SyncedLoadsEvent(true));
    }

    /**
     * Returns contact uids in DAO order, and an empty array when the load has none. The array is
     * sized to the list, so toArray fills and returns that same array.
     */
    public Integer[] getContacts(int loadId) {
        List<LoadContactData> loadContactVos = loadContactDao.getContacts(loadId);
        List<Integer> uidList = new ArrayList<Integer>();
        for (LoadContactData loadContactVo : loadContactVos) {
            uidList.add(loadContactVo.getUid());
        }
        Integer[] uids = new Integer[uidList.size()];
        return uidList.toArray(uids);
    }
}
