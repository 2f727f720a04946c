/*
 * Stores and reads the applications made against a load, one row per load id and user id, through
 * the content provider at AppStore.Haoyun_Load_Apply.CONTENT_URI. Each row flattens an ApplyData,
 * with its contact and vehicle, into columns. voToValues writes those columns by name, but curToVo
 * reads them back by position, so every query's column array must keep the same 22-column order.
 * bulkInsert merges a batch by updating matching rows and bulk-inserting the others. The read
 * methods return a newest-first list, one record, or the latest creation time.
 */
package co.landatec.apps.assistant.load.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class LoadApplyDao extends BaseDao {
    /**
     * Created lazily by getInstance on the first call; later calls reuse it.
     */
    private static LoadApplyDao mInstance;

    public LoadApplyDao(Context context) {
        super(context);
    }

    /**
     * Binds the DAO to the application-wide context from MainApplication.
     */
    public LoadApplyDao() {
        this(MainApplication.getInstance());
    }

    public static LoadApplyDao getInstance() {
        if (mInstance == null) {
            mInstance = new LoadApplyDao();
        }
        return mInstance;
    }

    /**
     * 通过uid查询用户对应的资料，并更新
     */
    public int bulkInsert(List<ApplyData> datas) {
        // Result stays 0 when the list is null or empty; updated rows are never counted, only what
        // the provider's bulkInsert reports.
        int num = 0;
        if (datas != null && datas.isEmpty() == false) {
            int len = datas.size();
            List<ContentValues> valuesList = new ArrayList<ContentValues>();
            for (int i = 0; i < len; ++i) {
                ApplyData applyData = datas.get(i);
                // Every element must carry a non-null contact, because its uid is read here and
                // again in update.
                ApplyData tCustomer = getApplyDataByLoadIdAndUserId(applyData.getLoadId(), applyData.getContact().getUid());
                if (tCustomer != null) {
                    // 客户已存在，更新；没有更新到行时，准备插入
                    if (update(applyData) == 0) {
                        valuesList.add(voToValues(applyData));
                    }
                } else {
                    // 客户不存在，准备插入
                    valuesList.add(voToValues(applyData));
                }
            }
            num = mResolver.bulkInsert(AppStore.Haoyun_Load_Apply.CONTENT_URI, valuesList.toArray(new ContentValues[0]));
        }
        return num;
    }

    public List<ApplyData> getApplyDatas(int loadId) {
        // The order here is the contract with curToVo, which reads columns 0 to 21 by index;
        // reordering or inserting a column shifts every field.
        String[] columns = new String[]{
                "load_id",
                "load_status",
                "created_time",
                "created_user_id",

                "user_id",
                "display_name",
                "avatar",
                "phone",
                "province",
                "city",
                "locationDate",
                "address",
                "longitude",
                "latitude",
                "plate_number",

                "vehicle_id",
                "vehicle_type",
                "length",
                "vload",
                "volume",
                "width",
                "height",

        };
        // loadId is an int, so the selection is a plain numeric comparison with no bound
        // arguments.
        String sargs = "load_id=" + loadId;
        List<ApplyData> datas = new ArrayList<ApplyData>();
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Apply.CONTENT_URI, columns, sargs, null,
                "created_time DESC");
        // When no row matches, the returned list is empty rather than null.
        if (cur.moveToFirst()) {
            do {
                datas.add(curToVo(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return datas;
    }

    public ApplyData getApplyDataByLoadIdAndUserId(int loadId, int uid) {
        String[] columns = new String[]{
                "load_id",
                "load_status",
                "created_time",
                "created_user_id",

                "user_id",
                "display_name",
                "avatar",
                "phone",
                "province",
                "city",
                "locationDate",
                "address",
                "longitude",
                "latitude",
                "plate_number",

                "vehicle_id",
                "vehicle_type",
                "length",
                "vload",
                "volume",
                "width",
                "height",

        };
        String sargs = new StringBuilder().append("load_id").append('=').append(loadId).append(" AND ").append("user_id").append("=").append(uid).toString();
        // When no row matches, the caller gets this blank ApplyData rather than null.
        ApplyData applyData = new ApplyData();
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Apply.CONTENT_URI, columns, sargs, null,
                "created_time DESC");
        if (cur.moveToFirst()) {
            // If several rows share the same load and user, the newest by created_time wins
            // because of the DESC sort.
            applyData = curToVo(cur);
        }
        cur.close();
        return applyData;
    }

    /**
     * 更新一个客户
     */
    public int update(ApplyData applyData) {
        // Matches the same load_id and user_id pair that getApplyDataByLoadIdAndUserId uses, so
        // lookup and update address the same row.
        StringBuilder sb = new StringBuilder(200);
        sb.append("load_id").append("=");
        sb.append(applyData.getLoadId()).append(" AND ");
        sb.append("user_id").append("=");
        sb.append(applyData.getContact().getUid());
        // Every column from voToValues is overwritten, including created_time, and the return
        // value is the number of rows changed.
        return mResolver.update(AppStore.Haoyun_Load_Apply.CONTENT_URI, voToValues(applyData), sb.toString(), null);
    }

    public long getLastTime(int loadId){
        Cursor cur = mResolver.query(AppStore.Haoyun_Load_Apply.CONTENT_URI,new String[]{"MAX(created_time)"},
                "load_id="+loadId+" LIMIT 1",null,null);
        long time = 0;
        // time stays 0 when the cursor has no rows.
        if(cur.getCount()>0&&cur.moveToFirst()){
            time = cur.getLong(0);
        }
        cur.close();
        return time;
    }


    /**
     * Expects the cursor to be positioned on a row and projected in the column order used by
     * getApplyDatas.
     */
    public ApplyData curToVo(Cursor cur) {
        ApplyData data = new ApplyData();
        data.setLoadId(cur.getInt(0));
        data.setLoadStatus(cur.getInt(1));
        data.setCreatedTime(cur.getLong(2));
        data.setCreatedUserId(cur.getInt(3));

        data.setContact(new ContactData());
        data.getContact().setUid(cur.getInt(4));
        data.getContact().setName(cur.getString(5));
        data.getContact().setAvatar(cur.getString(6));
        data.getContact().setPhone(cur.getString(7));

        data.getContact().setProvince(cur.getString(8));
        data.getContact().setCity(cur.getString(9));
        // locationDate is stored as epoch milliseconds; voToValues writes 0 when the date is null.
        data.getContact().setLocationDate(cur.getLong(10));
        data.getContact().setAddress(cur.getString(11));
        data.getContact().setLongitude(cur.getDouble(12));
        data.getContact().setLatitude(cur.getDouble(13));

        data.setVehicle(new VehicleData());
        data.getVehicle().setPlateNumber(cur.getString(14));

        data.getVehicle().setVehicleId(cur.getInt(15));
        data.getVehicle().setType(cur.getInt(16));
        data.getVehicle().setLength(cur.getFloat(17));
        data.getVehicle().setLoad(cur.getFloat(18));
        data.getVehicle().setVolume(cur.getFloat(19));
        data.getVehicle().setWidth(cur.getFloat(20));
        data.getVehicle().setHeight(cur.getFloat(21));
        return data;
    }

    public ContentValues voToValues(ApplyData data) {
        ContentValues values = new ContentValues();
        values.put("load_id", data.getLoadId());
        values.put("load_status", data.getLoadStatus());
        values.put("created_time", data.getCreatedTime());
        values.put("created_user_id", data.getCreatedUserId());
        // Contact columns are left out entirely when there is no contact, so an update keeps the
        // stored values for them and an insert leaves them to the table's defaults.
        if (data.getContact() != null) {
            values.put("user_id", data.getContact().getUid());
            values.put("display_name", data.getContact().getName());
            values.put("avatar", data.getContact().getAvatar());
            values.put("phone", data.getContact().getPhone());

            values.put("province", data.getContact().getProvince());
            values.put("city", data.getContact().getCity());
            values.put("locationDate", (data.getContact().getLocationDate()!=null?data.getContact().getLocationDate().getTime():0L));
            values.put("address", data.getContact().getAddress());
            values.put("longitude", data.getContact().getLongitude());
            values.put("latitude", data.getContact().getLatitude());

        }
        // Vehicle columns are skipped on the same rule when the vehicle is null.
        if (data.getVehicle() != null) {
            values.put("plate_number", data.getVehicle().getPlateNumber());
            values.put("vehicle_id", data.getVehicle().getVehicleId());
            values.put("vehicle_type", data.getVehicle().getType());
            values.put("length", data.getVehicle().getLength());
            values.put("vload", data.getVehicle().getLoad());
            values.put("volume", data.getVehicle().getVolume());
            values.put("width", data.getVehicle().getWidth());
            values.put("height", data.getVehicle().getHeight());

        }
        return values;
    }
}
