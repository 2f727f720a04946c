/*
 * Stores freight load records in one table behind the app's content provider and reads them back.
 * It handles two object shapes: the full LoadData record and a lighter NewLoadData view of the
 * same table. LoadData writes also keep contact rows in step through LoadContactData records
 * written by LoadContactDao, with carrier and shipper loads (fromType 1 and 2) saving different
 * contacts. Reads rebuild objects from cursors by fixed column position, so every projection and
 * its matching converter must keep the same order. Callers share one lazily created instance from
 * getInstance.
 */
package co.landatec.apps.assistant.load.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.BaseDao;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.model.LoadContactData;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * LoadData DAO
 */
public class LoadDataDao extends BaseDao {

    /**
     * Shared instance created on the first getInstance call; after that, the Context passed to
     * later calls is ignored.
     */
    private static LoadDataDao mInstance;
    /**
     * Contact-row DAO used by update and bulkInsert(List<LoadData>, int) after the load row is
     * written, and by bulkInsert to delete contacts of removed loads.
     */
    private LoadContactDao loadContactDao;

    /**
     * mResolver, inherited from BaseDao, is the ContentResolver that every method here queries and
     * writes through.
     */
    public LoadDataDao(Context context) {
        super(context);
        loadContactDao = new LoadContactDao();
    }

    /**
     * Convenience overload that passes the MainApplication instance as the Context.
     */
    public static LoadDataDao getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    /**
     * The first caller's Context is kept for the life of the instance, so a later call with a
     * different Context still returns the same object.
     */
    public static LoadDataDao getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new LoadDataDao(con);
        }
        return mInstance;
    }


    /**
     * Writes a single load row and no contact rows. The fromType column is filled only when
     * fromType is 1 or 2.
     */
    public void insert(LoadData vo, int fromType) {
        ContentValues values = convertLoadDataToContentValues(vo, fromType);

        Log.d("tag", "loadid " + vo.getLoadId());
        mResolver.insert(AppStore.Haoyun_Load_Data.CONTENT_URI, values);
    }

    /**
     * Rewrites every mapped column of the row whose load_id matches, then saves contacts. For
     * fromType 1, the carried contact is updated if getContactsByUid finds a row for this load and
     * uid, otherwise inserted. For any other fromType, the contacts JSON string is parsed as a
     * LoadContactData list and bulk-inserted.
     */
    public void update(LoadData vo, int fromType) {
        ContentValues values = convertLoadDataToContentValues(vo, fromType);
        mResolver.update(AppStore.Haoyun_Load_Data.CONTENT_URI, values, "load_id=" + vo.getLoadId(), null);

        if(fromType == 1){   //承运
            /*
             * 承运情况下保存承运人的联系方式
             */
            if(vo.getCarriedContact() != null){
                if(loadContactDao.getContactsByUid(vo.getLoadId()+"", vo.getCarriedContact().getUid()+"") != null){
                    loadContactDao.update(vo.getCarriedContact());
                }else{
                    loadContactDao.insert(vo.getCarriedContact());
                }
            }

        }else{   //发货
             /*
             * 发货保存收货方联系方式
             */
            List<LoadContactData> contactVos = JSON.parseArray(vo.getContacts(), LoadContactData.class);
            loadContactDao.bulkInsert(contactVos);
        }
    }

    /**
     * Sets the status and stamps completeDate with the current wall-clock milliseconds, whatever
     * status value is passed.
     */
    public void updateStatus(int loadId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("completeDate", System.currentTimeMillis());
        mResolver.update(AppStore.Haoyun_Load_Data.CONTENT_URI, values, "load_id=" + loadId, null);
    }

    /**
     * A status of 0 clears the apply flag, so canceledApply is also set to 1; any other value
     * changes only applied. Example: updateApplied(7, 0) writes applied=0 and canceledApply=1 for
     * load 7, while updateApplied(7, 1) writes only applied=1.
     */
    public void updateApplied(int loadId, int status) {
        ContentValues values = new ContentValues();
        values.put("applied", status);
        //从false转到true的时候，不需要改变canceledApply
        if (status == 0) {
            values.put("canceledApply", 1);
        }
        mResolver.update(AppStore.Haoyun_Load_Data.CONTENT_URI, values, "load_id=" + loadId, null);

    }

    public void updateMsgUnread(int loadId, boolean unread) {
        ContentValues values = new ContentValues();
        // Stored through ContentValues as a boolean; convertCursorToLoadData reads it back as an
        // int, treating non-zero as true.
        values.put("unread", unread);
        mResolver.update(AppStore.Haoyun_Load_Data.CONTENT_URI, values, "load_id=" + loadId, null);
    }

    /**
     * Returns 1 when a row with this load id has fromType 1 (carrier), otherwise 0. The cursor is
     * closed on both branches.
     */
    public int isDriver(int loadId) {
        int res = 0;
        Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, AppStore.Haoyun_Load_Data.COLUMNS, "load_id = " + loadId + " AND " +
                        "fromType" + "=1",
                null, null);
        if (cursor.moveToFirst()) {
            res = 1;
            cursor.close();
        } else {
            cursor.close();
        }
        return res;
    }

    /**
     * Syncs a batch of loads. Items with isDeleted == 1 remove their load row and contact rows.
     * Items whose id already exists are updated in place. New items are collected and inserted in
     * one provider call at the end. Returns the new carrier loads (fromType 1) whose isSeen is
     * false.
     */
    public List<LoadData> bulkInsert(List<LoadData> loadVos, int fromType) {
        List<LoadData> newLoads = new ArrayList<>();
        List<ContentValues> valueses = new ArrayList<ContentValues>();
        // A null or empty batch returns an empty list and touches no rows.
        if (loadVos == null || loadVos.size() == 0) {
            return newLoads;
        }
        for (int i = 0; i < loadVos.size(); i++) {
            LoadData vo = loadVos.get(i);
            if (vo.getIsDeleted() == 1) {   //删除
                deleteLoadById(vo.getLoadId());
                loadContactDao.delete(vo.getLoadId() + "");
            } else {  //更新或者插入
                LoadData exist = getLoadById(vo.getLoadId());
                if (exist != null) {
                    // unread and canceledApply are set on the device by updateMsgUnread and
                    // updateApplied. Copying them from the stored row stops update from
                    // overwriting them with the incoming values.
                    vo.setUnread(exist.isUnread());
                    vo.setCanceledApply(exist.isCanceledApply());
                    update(vo, fromType);
                } else {
                    Log.d("tag", "UNIT_TYPE" + vo.getUnitType());
                    Log.d("tag", "AMOUNT" + vo.getAmount());
                    // New rows are only buffered here, but their contact rows below are written at
                    // once, so contacts exist before their load row until the batch insert runs.
                    ContentValues values = convertLoadDataToContentValues(vo, fromType);
                    valueses.add(values);

                    if(fromType == 1){   //承运
                        // Updated and deleted loads never reach the result, and neither do new
                        // loads that are already marked seen.
                        if(!vo.getIsSeen()){
                            newLoads.add(vo);
                        }
                        /*
                         * 承运情况下保存承运人的联系方式
                         */
                        if(vo.getCarriedContact() != null){
                            if(loadContactDao.getContactsByUid(vo.getLoadId()+"", vo.getCarriedContact().getUid()+"") != null){
                                loadContactDao.update(vo.getCarriedContact());
                            }else{
                                loadContactDao.insert(vo.getCarriedContact());
                            }
                        }

                    }else{   //发货
                        /*
                         * 发货保存收货方联系方式
                         */
                        List<LoadContactData> contactVos = JSON.parseArray(vo.getContacts(), LoadContactData.class);
                        loadContactDao.bulkInsert(contactVos);
                    }
                }
            }
        }

        // Skips the provider call when every item was a delete or an update.
        if (!valueses.isEmpty()) {
            ContentValues[] values = valueses.toArray(new ContentValues[]{});
            mResolver.bulkInsert(AppStore.Haoyun_Load_Data.CONTENT_URI, values);
        }

        return newLoads;
    }

    /**
     * Uses the full COLUMNS projection so the fixed indexes in convertCursorToLoadData line up.
     * Returns null when no row matches.
     */
    public LoadData getLoadById(int loadId) {
        LoadData loadData = null;
        Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, AppStore.Haoyun_Load_Data.COLUMNS, "load_id=" + loadId,
                null, null);
        if (cursor.moveToFirst()) {
            loadData = convertCursorToLoadData(cursor);
        }
        cursor.close();
        return loadData;
    }

    /**
     * 获取指定城市的发货地址/收货地址的历史记录，以供自动补全
     *
     * @param isPick     true表示需要发货地址信息，否则需要收货地址信息
     * @param cityPrefix 城市前缀，以过滤指定城市
     * @return 地址信息列表
     */
    public List<Address> getHistoryAddress(boolean isPick, String cityPrefix) {
        // Order matters: the loop below reads address, longitude, latitude, name and city by
        // position.
        String[] columns = {
                "DISTINCT pickAddress",
                "pickLongitude",
                "pickLatitude",
                "pickAddressName",
                "origin"
        };
        // GROUP BY is part of the selection text passed to the provider. Together with DISTINCT,
        // it yields one row per distinct address string.
        String selection = "pickAddress IS NOT NULL AND origin LIKE ? GROUP BY pickAddress";

        if (!isPick) {
            columns = new String[]{
                    "DISTINCT destAddress",
                    "destLongitude",
                    "destLatitude",
                    "destAddressName",
                    "destination"
            };
            selection = "destAddress IS NOT NULL AND destination LIKE ? GROUP BY destAddress";
        }
        // Prefix match: a cityPrefix of "Shang" becomes "Shang%" and matches every origin or
        // destination value that begins with it.
        String[] selectionArgs = {cityPrefix + "%"};

        List<Address> addrs = new ArrayList<Address>();
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, columns, selection, selectionArgs, null);
        if (cur.moveToFirst()) {
            do {
                // idx steps through the projection in order, so the setter sequence must mirror
                // the columns array.
                int idx = 0;
                Address addr = new Address();
                addr.setAddr(cur.getString(idx++));
                addr.setLongitude(cur.getDouble(idx++));
                addr.setLatitude(cur.getDouble(idx++));
                addr.setName(cur.getString(idx++));
                addr.setCity(cur.getString(idx++));

                addrs.add(addr);
            } while (cur.moveToNext());
        }
        cur.close();

        return addrs;
    }

    /**
     * Returns the provider's count of deleted rows. Contact rows are not touched here; bulkInsert
     * deletes them separately.
     */
    public int deleteLoadById(int loadId) {
        return mResolver.delete(AppStore.Haoyun_Load_Data.CONTENT_URI, "load_id = " + loadId, null);
    }

    /**
     * Returns loads picked up after the start of today (from DateUtils.getTodayInMillis), soonest
     * first, with no fromType filter.
     */
    public List<LoadData> getLoadsSinceToday() {
        List<LoadData> loadDatas = new ArrayList<LoadData>();

        // Rows saved without a pickup date hold 0 in pickupDate, so they fail the "> today" test
        // and are left out here.
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, AppStore.Haoyun_Load_Data.COLUMNS, "pickupDate > " + DateUtils.getTodayInMillis(), null, "pickupDate ASC");
        if (cur.moveToFirst()) {
            do {
                LoadData loadData = convertCursorToLoadData(cur);
                loadDatas.add(loadData);
            } while (cur.moveToNext());
        }
        cur.close();
        return loadDatas;
    }

    public List<LoadData> getLoadsBeforeToday() {
        List<LoadData> loadDatas = new ArrayList<LoadData>();

        /*
		 * fromType=2表示只查询发货方的运单
		 */
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, AppStore.Haoyun_Load_Data.COLUMNS, "pickupDate < " + DateUtils.getTodayInMillis()+" AND fromType=2", null, "pickupDate DESC");
        if (cur.moveToFirst()) {
            do {
                LoadData loadData = convertCursorToLoadData(cur);
                loadDatas.add(loadData);
            } while (cur.moveToNext());
        }
        cur.close();
        return loadDatas;
    }


    /**
     * Reads columns by fixed position starting at index 1, so it depends on the order of
     * AppStore.Haoyun_Load_Data.COLUMNS. Any query feeding it must use that full projection.
     */
    private LoadData convertCursorToLoadData(Cursor cur) {

        LoadData loadData = new LoadData();

        loadData.setLoadId(cur.getInt(1));
        loadData.setLoadType(cur.getInt(2));
        loadData.setDispatcherId(cur.getInt(3));
        loadData.setOrigin(cur.getString(4));
        loadData.setOriginCityCode(cur.getString(5));
        loadData.setDestination(cur.getString(6));
        loadData.setDestCityCode(cur.getString(7));

        // convertLoadDataToContentValues stores 0 for a missing date. It maps back to a null field
        // instead of an epoch timestamp, and the same rule holds for the four dates below.
        long timeMillis = cur.getLong(8);
        if (0 != timeMillis) {
            loadData.setPickupDate(new Timestamp(timeMillis));
        }

        timeMillis = cur.getLong(9);
        if (0 != timeMillis) {
            loadData.setDeliverDate(new Timestamp(timeMillis));
        }

        timeMillis = cur.getLong(10);
        if (0 != timeMillis) {
            loadData.setCreateDate(new Timestamp(timeMillis));
        }

        timeMillis = cur.getLong(11);
        if (0 != timeMillis) {
            loadData.setPublishDate(new Timestamp(timeMillis));
        }
        timeMillis = cur.getLong(12);
        if (0 != timeMillis) {
            loadData.setCompleteDate(new Timestamp(timeMillis));
        }

        loadData.setAmount(cur.getFloat(13));
        loadData.setUnitType(cur.getInt(14));
        loadData.setLoadDesc(cur.getString(15));
        loadData.setContainerType(cur.getInt(16));
        loadData.setVehicleType(cur.getString(17));
        loadData.setVehicleLength(cur.getString(18));

        loadData.setAppliedNumber(cur.getInt(19));
        loadData.setStatus(cur.getInt(20));
        // boolean列以int读取，非0即为true
        loadData.setApplied(cur.getInt(21) != 0);
        loadData.setCarried(cur.getInt(22) != 0);
        loadData.setTopped(cur.getInt(23) != 0);
        loadData.setIsDeleted(cur.getInt(24));
        loadData.setContacts(cur.getString(25));
        loadData.setCancelReason(cur.getString(26));

        loadData.setPickAddressName(cur.getString(27));
        loadData.setPickAddress(cur.getString(28));
        loadData.setPickLongitude(cur.getDouble(29));
        loadData.setPickLatitude(cur.getDouble(30));
        loadData.setPrice(cur.getFloat(31));

        loadData.setDestAddressName(cur.getString(32));
        loadData.setDestAddress(cur.getString(33));
        loadData.setDestLongitude(cur.getDouble(34));
        loadData.setDestLatitude(cur.getDouble(35));

        loadData.setDriverId(cur.getInt(36));
        loadData.setFromType(cur.getInt(37));
        loadData.setUnread(cur.getInt(38) != 0);
        loadData.setIsSeen(cur.getInt(39) != 0);
        loadData.setCanceledApply(cur.getInt(40) != 0);

        return loadData;
    }

    /**
     * Null dates become 0 and a null contacts string becomes an empty string. isSeen, unread and
     * canceledApply are written from the object as they are, which is why bulkInsert copies the
     * stored flags first.
     */
    private ContentValues convertLoadDataToContentValues(LoadData vo, int fromType) {
        ContentValues values = new ContentValues();

        values.put("load_id", vo.getLoadId());
        values.put("load_type", vo.getLoadType());
        values.put("dispatcherId", vo.getDispatcherId());
        values.put("origin", vo.getOrigin());
        values.put("originCityCode", vo.getOriginCityCode());
        values.put("destination", vo.getDestination());
        values.put("destCityCode", vo.getDestCityCode());
        values.put("pickupDate", vo.getPickupDate() == null ? 0 : vo.getPickupDate().getTime());
        values.put("deliverDate", vo.getDeliverDate() == null ? 0 : vo.getDeliverDate().getTime());
        values.put("createDate", vo.getCreateDate() == null ? 0 : vo.getCreateDate().getTime());
        values.put("publishDate", vo.getPublishDate() == null ? 0 : vo.getPublishDate().getTime());
        values.put("completeDate", vo.getCompleteDate() == null ? 0 : vo.getCompleteDate().getTime());
        values.put("amount", vo.getAmount());
        values.put("unitType", vo.getUnitType());
        values.put("loadDesc", vo.getLoadDesc());
        values.put("containerType", vo.getContainerType());
        values.put("vehicleType", vo.getVehicleType());
        values.put("vehicleLength", vo.getVehicleLength());
        values.put("appliedNumber", vo.getAppliedNumber());
        values.put("status", vo.getStatus());
        values.put("applied", vo.isApplied());
        values.put("carried", vo.isCarried());
        values.put("topped", vo.isTopped());
        values.put("isDeleted", vo.getIsDeleted());
        values.put("contacts", vo.getContacts() == null ? "" : vo.getContacts());
        values.put("pickAddressName", vo.getPickAddressName());
        values.put("pickAddress", vo.getPickAddress());
        values.put("pickLongitude", vo.getPickLongitude());
        values.put("pickLatitude", vo.getPickLatitude());
        values.put("cancelReason", vo.getCancelReason());
        values.put("price", vo.getPrice());
        values.put("destAddress", vo.getDestAddress());
        values.put("destLongitude", vo.getDestLongitude());
        values.put("destLatitude", vo.getDestLatitude());
        values.put("destAddressName", vo.getDestAddressName());

        values.put("unread", vo.isUnread());
        values.put("isSeen", vo.getIsSeen());
        values.put("canceledApply", vo.isCanceledApply());

        // Any other fromType leaves the column out of the values. An update then keeps the stored
        // fromType, and an insert leaves it unset by this code.
        if (fromType == 2 || fromType == 1) {
            values.put("fromType", fromType);
        }

        return values;
    }



    /**
     * Syncs the lighter NewLoadData shape. Existing ids are updated one by one through
     * update(NewLoadData), and the rest go into a single bulk insert. The return value is what the
     * provider reports for that bulk insert, so updated rows are not counted. Example: three
     * items, one already stored, gives one update and a bulk insert of two.
     */
    public int bulkInsert(List<NewLoadData> list){
        if(list == null || list.isEmpty()){
            return 0;
        }
        int len = list.size();
        List<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0 ; i< len ;i++){
            NewLoadData loadData = list.get(i);
            if(getLoadById(loadData.getLoadId()) != null){
                update(loadData);
            }else{
                ContentValues values = voToContent(list.get(i));
                valuesList.add(values);
            }
        }
        // This call runs even when every item was an update, in which case it passes an empty
        // array.
        int res = mResolver.bulkInsert(AppStore.Haoyun_Load_Data.CONTENT_URI, valuesList.toArray(new ContentValues[]{}));
        return res;
    }

    /**
     * Returns the newest createDate across all rows, or 0 when nothing is found. MAX over an empty
     * table returns one NULL row, which getLong reads as 0.
     */
    public long getLastTime(){
        long time = 0;
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, new String[]{"MAX(createDate)"}, null, null, null);
        if(cur.getCount() > 0 && cur.moveToFirst()){
            time = cur.getLong(0);
        }
        cur.close();
        return time;
    }

    /**
     * Uses the reduced projection that curToVo indexes into; the "//n" markers give each column's
     * position. Returns null when no row matches.
     */
    public NewLoadData getLoadDataByLoadId(int loadId){
        String[] colums = {
                "load_id",//0
                "origin",//1
                "destination",//2
                "weight",//3
                "volume",//4
                "vehicleType",//5
                "status",//6
                "dispatcherId",//7
                "createDate",//8
                "pickAddress",//9
                "vehicleLength",//10
                "appliedNumber",//11
                "contacts"//12
        };

        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, colums , "load_id="+ loadId, null, null);
        NewLoadData loadData = null;
        if(cur.moveToFirst()){
            loadData = curToVo(cur);
        }
        cur.close();
        return loadData;
    }

    /**
     * Only the columns voToContent fills are changed. The row's LoadData-only columns, such as the
     * dates other than createDate and the flags, keep their values.
     */
    public int update(NewLoadData loadData){
        ContentValues values = voToContent(loadData);
        int res = mResolver.update(AppStore.Haoyun_Load_Data.CONTENT_URI, values, "load_id="+loadData.getLoadId(), null);
        return res;
    }

    public void insert(NewLoadData loadData){
        if(loadData != null){
            ContentValues values = voToContent(loadData);
            mResolver.insert(AppStore.Haoyun_Load_Data.CONTENT_URI ,values);
        }
    }

    /**
     * A status of -1 means no status filter. Only the current user's loads are returned, matched
     * on dispatcherId, newest first. Example: getLoads(-1) selects "dispatcherId=<uid>", and
     * getLoads(3) appends " AND status=3".
     */
    public List<NewLoadData> getLoads(int status){
        List<NewLoadData> loads = new ArrayList<NewLoadData>();
        String[] colums = {
                "load_id",//0
                "origin",//1
                "destination",//2
                "weight",//3
                "volume",//4
                "vehicleType",//5
                "status",//6
                "dispatcherId",//7
                "createDate",//8
                "pickAddress",//9
                "vehicleLength",//10
                "appliedNumber",//11
                "contacts"//12
        };
        StringBuilder sb = new StringBuilder(200);
        sb.append("dispatcherId")
                .append("=")
                .append(UserController.getUid());
        if(status != -1){
            sb.append(" AND ").append("status").append("=").append(status);
        }
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Data.CONTENT_URI, colums, sb.toString(), null, "createDate DESC");
        if(cur.moveToFirst()){
            do{
                loads.add(curToVo(cur));
            }while(cur.moveToNext());
        }
        cur.close();
        return loads;
    }

    /**
     * Indexes follow the projection in getLoadDataByLoadId and getLoads. dispatcherId maps to
     * createdUserId, appliedNumber to vieNum, and createDate to createdTime.
     */
    public NewLoadData curToVo(Cursor cur){
        NewLoadData loadData = new NewLoadData();
        loadData.setLoadId(cur.getInt(0));
        loadData.setOrigin(cur.getString(1));
        loadData.setDestination(cur.getString(2));
        loadData.setWeight(cur.getDouble(3));
        loadData.setVolume(cur.getDouble(4));
        loadData.setVehicleType(cur.getInt(5));
        loadData.setStatus(cur.getInt(6));
        loadData.setCreatedUserId(cur.getInt(7));
        loadData.setCreatedTime(cur.getLong(8));
        loadData.setPickAddress(cur.getString(9));
        loadData.setVehicleLength(cur.getString(10));
        loadData.setVieNum(cur.getInt(11));
        String contactJson = cur.getString(12);

        // The contacts column holds JSON for one ContactData. An empty or null value leaves
        // contact unset.
        if(!TextUtils.isEmpty(contactJson)){
            loadData.setContact(JSON.parseObject(contactJson, ContactData.class));
        }
        return loadData;
    }

    /**
     * Uses the same column-to-field mapping as curToVo. contacts is written only when a contact is
     * present, so an update with no contact keeps the stored contacts value.
     */
    public ContentValues voToContent(NewLoadData loadData){
        ContentValues values = new ContentValues();
        values.put("load_id", loadData.getLoadId());
        values.put("origin", loadData.getOrigin());
        values.put("destination", loadData.getDestination());
        values.put("weight", loadData.getWeight());
        values.put("volume", loadData.getVolume());
        values.put("vehicleType", loadData.getVehicleType());
        values.put("status", loadData.getStatus());
        values.put("dispatcherId", loadData.getCreatedUserId());
        values.put("createDate", loadData.getCreatedTime());
        values.put("pickAddress", loadData.getPickAddress());
        values.put("vehicleLength",loadData.getVehicleLength());
        values.put("appliedNumber", loadData.getVieNum());
        if(loadData.getContact() != null){
            values.put("contacts", JSON.toJSONString(loadData.getContact()));
        }
        return values;
    }
}
