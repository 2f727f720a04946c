/*
 * Reads and writes fleet records and fleet member records through the app's content resolver,
 * using the AppStore.Haoyun_Fleet URI for fleets, the AppStore.Haoyun_Fleet_Contact URI for
 * members and AppStore.CONTENT_URI_A for member rows read together with their fleet. A fleet row
 * is identified by fleetId together with is_mine, where 1 marks a fleet the user manages and 0 a
 * fleet the user joined. A member row carries fleet_id, type (Dispatcher or Driver), user_id and
 * vehicle_id. Write paths such as bulkInsert and insertMyManagerFleet store the fleet row and
 * rewrite its Dispatcher rows through addFleetContact, and read paths turn cursor rows into
 * FleetData, FleetListData and ContactData. cur2Vo reads by position and assumes the column order
 * of AppStore.Haoyun_Fleet_Contact.COLUMNS, and one shared instance is created lazily by
 * getInstance.
 */
package co.landatec.apps.assistant.fleet.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.BaseDao;
import co.landatec.apps.assistant.model.LLoctionVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.PinyinUtil;
import co.landatec.apps.lib.util.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车队通讯录数据
 */
public class FleetDao extends BaseDao {
    /**
     * Log tag, used by addFleetContact.
     */
    private final static String TAG = "FleetDao";

    /**
     * Binds the DAO to the given context through BaseDao and stores the ContactDao shared
     * instance; getInstance creates the shared object through this constructor.
     */
    public FleetDao(Context context) {
        super(context);
        contactDao = ContactDao.getInstance();
    }

    /**
     * Returns the shared instance, building it on the application context the first time.
     */
    public static FleetDao getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    /**
     * The context is used only on the call that finds mInstance null; later calls return the
     * existing object and ignore con.
     */
    public static FleetDao getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new FleetDao(con);
        }
        return mInstance;
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a new one on the context it
     * is given.
     */
    public void removeInstance() {
        mInstance = null;
    }

    /**
     * Shared instance, filled by getInstance and cleared by removeInstance.
     */
    private static FleetDao mInstance;

    private ContactDao contactDao;

    /**
     * Binds to the application context directly; an object made here is separate from the one held
     * in mInstance.
     */
    public FleetDao() {
        super(MainApplication.getInstance());
    }

    /**
     * Inserts one fleet row built by voToValues, with contacts stored as dis_users and
     * driver_users left null; is_mine is taken from vo, so callers set it first, as
     * insertMyManagerFleet and insertMyJoinFleet do.
     */
    public void insert(FleetData vo, String contacts) {
        mResolver.insert(AppStore.Haoyun_Fleet.CONTENT_URI, voToValues(vo, contacts, null));
    }

    /**
     * 添加自己管理的车队及管理的用户
     *
     * @param fleetData
     */
    public void insertMyManagerFleet(FleetData fleetData, String contacts) {
        // Marks the fleet as managed (is_mine = 1) before the row is written, so getFleets(1) and
        // the f.is_mine = 1 filter in getLoadContacts include it.
        fleetData.setIsMine(1);
        insert(fleetData, contacts);

        // 添加车队联系人成员
        ContactData dvo = new ContactData();
        // The current user becomes the fleet's dispatcher member, built from UserController's uid,
        // avatar, name and phone.
        dvo.setUid(UserController.getUid());
        dvo.setAvatar(UserController.getAvatar());
        dvo.setName(UserController.getName());
        dvo.setPhone(UserController.getPhoneNumber());

        // addFleetContact sets fleet_id on this contact and writes it as a Dispatcher row of the
        // new fleet.
        addFleetContact(Arrays.asList(dvo), AppStore.Haoyun_Fleet_Contact.UserType.Dispatcher, fleetData.getFleetId());
    }

    /**
     * Maps a FleetData to fleet columns: a null logo, name or remark becomes an empty string and a
     * null createdDate becomes 0, while contacts and driverContacts are stored exactly as passed,
     * null included.
     */
    private ContentValues voToValues(FleetData vo, String contacts, String driverContacts) {
        ContentValues values = new ContentValues();
        values.put("dis_users", contacts);
        values.put("is_mine", vo.getIsMine());
        values.put("fleetId", vo.getFleetId());
        values.put("createdUserId", vo.getCreatedUserId());
        values.put("logo", vo.getLogo() == null ? "" : vo.getLogo());
        values.put("name", vo.getName() == null ? "" : vo.getName());
        values.put("remark", vo.getRemark() == null ? "" : vo.getRemark());
        // Stored as epoch milliseconds; getFleetData and getFleets turn it back into a Timestamp,
        // so a missing date reads back as Timestamp(0).
        values.put("createdDate", vo.getCreatedDate() == null ? 0 : vo.getCreatedDate().getTime());
        values.put("shared_location", vo.getSharedLocation());

        values.put("driver_users", driverContacts);
        return values;
    }

    /**
     * Marks the fleet as joined (is_mine = 0); unlike insertMyManagerFleet it writes no member
     * rows.
     */
    public void insertMyJoinFleet(FleetData vo, String contacts) {
        vo.setIsMine(0);
        insert(vo, contacts);
    }

    /**
     * Overwrites driver_users on every row with this fleetId, whatever its is_mine value.
     */
    public void updateDriverContact(int fleetId, String contacts) {
        ContentValues values = new ContentValues();
        values.put("driver_users", contacts);
        mResolver.update(AppStore.Haoyun_Fleet.CONTENT_URI, values, "fleetId = " + fleetId, null);
    }

    /**
     * Overwrites dis_users on every row with this fleetId, whatever its is_mine value.
     */
    public void updateDisContact(int fleetId, String contacts) {
        ContentValues values = new ContentValues();
        values.put("dis_users", contacts);
        mResolver.update(AppStore.Haoyun_Fleet.CONTENT_URI, values, "fleetId = " + fleetId, null);
    }

    /**
     * 更新联系人位置信息
     *
     * @param loc
     */
    public void updateContactLocation(int uid, LLoctionVo loc) {
        // Writes the location into every member row of user uid that has sharedLocation = 1,
        // across all fleets and member types; rows with sharing off keep their old position.
        ContentValues values = new ContentValues();
        values.put("province", loc.getProvince());
        values.put("city", loc.getCity());
        values.put("address", loc.getAddress());
        values.put("longitude", loc.getLon());
        values.put("latitude", loc.getLat());
        // 默认使用当前时间
        long time = System.currentTimeMillis();
        // 有定位时间则使用定位时间
        if (!StringUtils.isEmpty(loc.getTime())) {
            // The location time must be a decimal string of milliseconds; Long.valueOf throws
            // NumberFormatException on anything else, and then no row is updated.
            time = Long.valueOf(loc.getTime());
        }
        values.put("locationDate", time);
        // The selection matches on user_id and sharedLocation only, so one call updates one row
        // per fleet the user belongs to.
        mResolver.update(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                values, "user_id=" + uid
                        + " AND sharedLocation=1", null);
    }

    /**
     * 批量数据添加车队
     *
     * @param fleetListDatas
     */
    public int bulkInsert(List<FleetListData> fleetListDatas, int isMine) {
        // Null or empty input returns 0 without touching the resolver.
        if (fleetListDatas == null || fleetListDatas.isEmpty()) {
            return 0;
        }

        // Fleet-table changes are queued here and applied together by applyBatch at the end, while
        // member-table changes below run at once, before the batch.
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>(fleetListDatas.size());
        for (int i = 0; i < fleetListDatas.size(); i++) {
            FleetListData fleetListData = fleetListDatas.get(i);
            FleetData vo = fleetListData.getFleet();
            List<ContactData> contactDataList = fleetListData.getContacts();
            
            // A fleet flagged deleted queues a delete of the row with this fleetId and isMine, and
            // its member rows of every type are deleted right away.
            if (vo.getIsDeleted() == 1) {
                opers.add(ContentProviderOperation.newDelete(AppStore.Haoyun_Fleet.CONTENT_URI)
                        .withSelection("fleetId = ? AND is_mine = ?",
                                new String[]{String.valueOf(vo.getFleetId()), String.valueOf(isMine)})
                        .build());
                
                // 删除车队通讯录成员数据
                removeFleetContacts(vo.getFleetId());
                continue;
            }

            // Joins member uids into the dis_users string: uids 12 and 34 give "12,34," and the
            // trailing comma is cut to leave "12,34"; an empty member list leaves "".
            StringBuilder sb = new StringBuilder(200);
            for (ContactData cvo : contactDataList) {
                sb.append(cvo.getUid()).append(",");
            }

            String contacts = sb.toString();
            if (contacts.length() > 0) {
                contacts = contacts.substring(0, contacts.length() - 1);
            }

            // Same columns as voToValues except that is_mine comes from the isMine argument, not
            // from the fleet object, and driver_users is not included, so an update leaves the
            // stored driver list alone.
            ContentValues values = new ContentValues();
            values.put("is_mine", isMine);
            values.put("dis_users", contacts);

            values.put("fleetId", vo.getFleetId());
            values.put("createdUserId", vo.getCreatedUserId());
            values.put("logo", vo.getLogo() == null ? "" : vo.getLogo());
            values.put("name", vo.getName() == null ? "" : vo.getName());
            values.put("remark", vo.getRemark() == null ? "" : vo.getRemark());
            values.put("createdDate", vo.getCreatedDate() == null ? 0 : vo.getCreatedDate().getTime());
            values.put("shared_location", vo.getSharedLocation());

            // 更新车队管理人
            clearFleetContact(vo.getFleetId(), AppStore.Haoyun_Fleet_Contact.UserType.Dispatcher);
            // Dispatchers are replaced rather than merged: clearFleetContact deletes every
            // Dispatcher row of the fleet, then addFleetContact writes the received list, so a
            // dispatcher missing from the new list is gone. Next, getFleetCount decides per fleet
            // whether an update or an insert is queued.
            addFleetContact(contactDataList, AppStore.Haoyun_Fleet_Contact.UserType.Dispatcher, vo.getFleetId());
            
            // 存在数据则更新，不存在则插入
            if (getFleetCount(vo.getFleetId(), isMine) > 0) {
                // 存在数据则更新
                opers.add(ContentProviderOperation.newUpdate(AppStore.Haoyun_Fleet.CONTENT_URI)
                        .withValues(values)
                        .withSelection("fleetId = " + vo.getFleetId() +
                                " AND is_mine = " + isMine, null)
                        .build());
            }
            else {
                // 不存在就插入
                opers.add(ContentProviderOperation.newInsert(AppStore.Haoyun_Fleet.CONTENT_URI)
                        .withValues(values)
                        .build());
            }
        }

        // Runs every queued delete, update and insert in one applyBatch call on the authority
        // co.landatec.apps.assistant.
        try {
            ContentProviderResult[] results = mResolver.applyBatch(
                    "co.landatec.apps.assistant", opers);
            // Each input fleet queued exactly one operation, so on success this equals the list
            // size; for example, three fleets with one deleted return 3.
            return results.length;
        }
        catch (Exception e) {
            // On any failure the stack trace is printed and 0 is returned, while the member rows
            // already changed above stay changed.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取对应车队id的数据数量，用于区分更新和写入数据时判断
     * @param fleetId
     * @return
     */
    public int getFleetCount(int fleetId, int isMine) {
        // Counts fleet rows matching both fleetId and isMine, so the same fleetId can exist once
        // as managed and once as joined; bulkInsert treats any count above 0 as an existing row.
        Cursor cur = mResolver.query(AppStore.Haoyun_Fleet.CONTENT_URI,
                new String[] {"fleetId"},
                "fleetId = " + fleetId +
                        " AND is_mine = " + isMine, null, null);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * 更新车队基本信息
     *
     * @param vo
     * @param contacts
     */
    public void update(FleetData vo, String contacts) {
        // Matches on fleetId only, so rows with both is_mine values change; is_mine and
        // driver_users are not written.
        ContentValues values = new ContentValues();
        // When StringUtils.isEmpty(contacts) is true the stored dis_users is kept instead of being
        // overwritten.
        if (!StringUtils.isEmpty(contacts)) {
            values.put("dis_users", contacts);
        }
        values.put("fleetId", vo.getFleetId());
        values.put("createdUserId", vo.getCreatedUserId());
        values.put("logo", vo.getLogo() == null ? "" : vo.getLogo());
        values.put("name", vo.getName() == null ? "" : vo.getName());
        values.put("remark", vo.getRemark() == null ? "" : vo.getRemark());
        values.put("createdDate", vo.getCreatedDate() == null ? 0 : vo.getCreatedDate().getTime());
        values.put("shared_location", vo.getSharedLocation());
        mResolver.update(AppStore.Haoyun_Fleet.CONTENT_URI, values, "fleetId = " + vo.getFleetId(), null);
    }

    /**
     * 更新车队共享设置
     *
     * @param fleetId
     */
    public void updateSharedLocation(int fleetId, int sharedLocation) {
        // Only the joined row (is_mine = 0) of the fleet changes; a managed row with the same
        // fleetId keeps its value.
        ContentValues values = new ContentValues();
        values.put("shared_location", sharedLocation);
        mResolver.update(AppStore.Haoyun_Fleet.CONTENT_URI, values
                , "fleetId = " + fleetId
                        + " AND is_mine = 0", null);
    }

    public FleetListData getFleetData(int fleetId) {
        // The selection ignores is_mine, so when both a managed and a joined row exist,
        // moveToFirst takes whichever the provider returns first. Values are read by position, so
        // the indices below must follow this projection's order.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet.CONTENT_URI, new String[]{
                "fleetId",
                "createdUserId",
                "logo",
                "name",
                "remark",
                "createdDate",
                "dis_users",
                "shared_location"
        }, "fleetId = " + fleetId, null, null);

        if (cursor.moveToFirst()) {
            FleetListData data = new FleetListData();
            FleetData fleetData = new FleetData();

            int create_userId = cursor.getInt(1);
            String logo = cursor.getString(2);
            String name = cursor.getString(3);
            String remark = cursor.getString(4);
            long date = cursor.getLong(5);
            cursor.getString(6);
            int sharedLocation = cursor.getInt(7);

            // createdDate is stored in milliseconds, so a stored 0 becomes Timestamp(0).
            fleetData.setCreatedDate(new Timestamp(date));
            fleetData.setCreatedUserId(create_userId);
            fleetData.setFleetId(fleetId);
            fleetData.setLogo(logo);
            fleetData.setName(name);
            fleetData.setRemark(remark);
            fleetData.setSharedLocation(sharedLocation);

            data.setFleet(fleetData);

            // The member list comes from the member table, not from the dis_users string:
            // getFleetDispatchers loads this fleet's Dispatcher rows with the creator first.
            List<ContactData> contactDatas = getFleetDispatchers(fleetId, AppStore.Haoyun_Fleet_Contact.UserType.Dispatcher.getValue(), fleetData.getCreatedUserId());
            data.setContacts(contactDatas);

            cursor.close();
            return data;
        } else {
            // Returns null when no fleet row exists, so getFleetDataByDriverId can add null
            // entries.
            cursor.close();
            return null;
        }

    }

    /**
     * 获取对应车队指定类型的成员，按定位时间倒序
     *
     * @param fleetId
     * @return
     */
    public List<ContactData> getFleetVehicles(int fleetId, AppStore.Haoyun_Fleet_Contact.UserType type) {
        // Returns the members of one type in one fleet, newest locationDate first, each built by
        // cur2Vo; the list is empty when nothing matches.
        List<ContactData> contactDatas = new ArrayList<ContactData>();

        // The full COLUMNS projection is needed because cur2Vo reads columns by position.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, AppStore.Haoyun_Fleet_Contact.COLUMNS,
                "type = " + type.getValue() + " AND fleet_id = " + fleetId
                , null, "locationDate DESC ");

        if (cursor.moveToFirst()) {
            do {
                ContactData contactData = cur2Vo(cursor);
                contactDatas.add(contactData);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactDatas;

    }

    /**
     * 统计司机或车辆数量
     *
     * @param isDriver 是否根据司机计数
     * @return
     */
    public int getDispatcherMembers(boolean isDriver) {
        // Counts Driver rows across all fleets, grouped by user_id or by vehicle_id so the cursor
        // holds one row per distinct non-zero id; for example, user ids 5, 5, 7 and 0 give 2. The
        // GROUP BY clause is written into the selection text.
        String selections = "type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue();
        if (isDriver) {
            selections += (" AND user_id != 0  GROUP BY user_id");
        } else {
            selections += (" AND vehicle_id != 0  GROUP BY vehicle_id");
        }
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, new String[]{"user_id", "vehicle_id"}
                , selections
                , null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * 获取联系人对应车属性一条数据
     *
     * @param vid
     * @return
     */
    public ContactData getVehicle(int vid) {
        ContactData contactData = null;

        // Takes any non-Dispatcher row with this vehicle id; the LIMIT 1 written into the
        // selection keeps a single row, and null is returned when none matches.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, AppStore.Haoyun_Fleet_Contact.COLUMNS,
                "vehicle_id = " + vid + " AND type != " + AppStore.Haoyun_Fleet_Contact.UserType.Dispatcher.getValue()
                        + " LIMIT 1 "
                , null, null);

        if (cursor.moveToFirst()) {
            contactData = cur2Vo(cursor);
        }
        cursor.close();
        return contactData;
    }

    /**
     * 获取对应车队管理人员
     *
     * @param fleetId
     * @param createUserId
     * @return
     */
    public List<ContactData> getFleetDispatchers(int fleetId, int type, int createUserId) {
        // Slot 0 is reserved for the creator with an empty ContactData; the row whose uid equals
        // createUserId replaces it and every other row is appended. With creator 3, rows 3, 8, 9
        // give [3, 8, 9], and rows 8, 9 give [empty, 8, 9].
        List<ContactData> contactDatas = new ArrayList<ContactData>();
        contactDatas.add(new ContactData());
        boolean isExist = false;
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, new String[]{
                        "display_name", // 0
                        "avatar", // 1
                        "user_id", // 2
                        "phone", // 3
                },
                "type = " + type + " AND fleet_id = " + fleetId,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String avatar = cursor.getString(1);
                int uid = cursor.getInt(2);
                String phone = cursor.getString(3);
                ContactData contactData = new ContactData();
                contactData.setName(name);
                contactData.setAvatar(avatar);
                contactData.setUid(uid);
                contactData.setPhone(phone);

                if (uid == createUserId) {
                    contactDatas.set(0, contactData);
                } else {
                    contactDatas.add(contactData);
                }
                isExist = true;
            } while (cursor.moveToNext());
        }

        // With no matching rows at all, the placeholder is dropped and an empty list is returned.
        if (!isExist) {
            contactDatas.clear();
        }

        cursor.close();
        return contactDatas;
    }

    /**
     * Reads the largest update_date among the fleet's Driver rows through a MAX aggregate, and
     * returns 0 when the cursor has no row.
     */
    public long getMaxFleetVehicleTime(int fleetId) {
        Cursor cur = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                new String[]{"MAX(update_date) AS update_date"},
                "fleet_id=" + fleetId
                        + " AND type=" + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue()
                        + " LIMIT 1",
                null,
                null);
        long l = 0;
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            l = cur.getLong(0);
        }
        cur.close();
        return l;
    }

    /**
     * 追加车队内成员加入或更新信息
     *
     * @param contactDatas
     */
    public int addFleetContact(List<ContactData> contactDatas, AppStore.Haoyun_Fleet_Contact.UserType type, int fleetId) {
        Log.v(TAG, "addFleetContact");
        // Collects the rows to write and stores them with one bulkInsert call; the result is that
        // call's count, or 0 when the list is empty or every entry is flagged deleted.
        List<ContentValues> cvalues = new ArrayList<ContentValues>();
        for (int i = 0; i < contactDatas.size(); i++) {
            ContactData data = contactDatas.get(i);
            // A deleted entry is not written; instead the Driver rows for its vehicle in this
            // fleet are removed, whatever type was passed in.
            if (data.getIsDeleted() == 1) {
                removeFleetContact(fleetId, data.getVehicleId(), AppStore.Haoyun_Fleet_Contact.UserType.Driver);
            }
            else {
                // Sets fleetId on the caller's own object, so the passed list items are changed.
                data.setFleetId(fleetId);
                // A contact without a user is tied to its vehicle only, so that vehicle's existing
                // Driver rows in this fleet are deleted before the new row is added.
                if (data.getUid() == 0) { // 没有userID,将此次vehicleId 本车队下都移除
                    removeFleetContact(fleetId, data.getVehicleId(), AppStore.Haoyun_Fleet_Contact.UserType.Driver);
                }
                ContentValues values = vo2Values(type.getValue(), data);
                // The "__sql_insert_or_replace__" key is set to true on every row passed to the
                // provider's bulkInsert.
                values.put("__sql_insert_or_replace__", true);
                cvalues.add(values);
            }
        }

        return !cvalues.isEmpty() ?
                mResolver.bulkInsert(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, cvalues.toArray(new ContentValues[0]))
                : 0;
    }

    /**
     * 删除车队成员
     *
     * @param fleetId
     * @param vehicleId
     * @return
     */
    public int removeFleetContact(int fleetId, int vehicleId, AppStore.Haoyun_Fleet_Contact.UserType userType) {
        // Deletes the rows matching fleet, vehicle and member type together, and returns how many
        // were deleted.
        return mResolver.delete(
                AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                "fleet_id = " + fleetId + " AND vehicle_id = " + vehicleId
                        + " AND type = " + userType.getValue()
                , null);
    }

    /**
     * 移除车队联系人数据
     * @param fleetId
     * @return
     */
    public int removeFleetContacts(int fleetId) {
        // Deletes every member row of the fleet, whatever its type or vehicle.
        return mResolver.delete(AppStore.Haoyun_Fleet_Contact.CONTENT_URI
                , "fleet_id = " + fleetId
                , null);
    }

    /**
     * 清除对应车队指定类型的联系人
     *
     * @param fleetId
     * @return
     */
    public int clearFleetContact(int fleetId, AppStore.Haoyun_Fleet_Contact.UserType userType) {
        // Deletes all rows of one member type in the fleet, whatever their vehicle.
        return mResolver.delete(
                AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                "fleet_id = " + fleetId
                        + " AND type = " + userType.getValue()
                , null);
    }

    /**
     * 获取车队信息
     *
     * @return
     */
    public List<FleetData> getFleets(int category) {
        // category is bound as the is_mine value, 1 for managed fleets and 0 for joined ones, and
        // results come newest createdDate first.
        List<FleetData> fleetDataList = new ArrayList<FleetData>();
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet.CONTENT_URI, new String[]{
                        "fleetId",
                        "createdUserId",
                        "logo",
                        "name",
                        "remark",
                        "createdDate",
                        "is_mine",
                        "dis_users",
                        "shared_location"//8
                },
                "is_mine = ?",
                new String[]{String.valueOf(category)},
                "createdDate DESC");

        if (cursor.moveToFirst()) {
            do {
                // Values are read by position, so these indices must follow the projection's
                // order.
                int fleetId = cursor.getInt(0);
                int create_userId = cursor.getInt(1);

                String logo = cursor.getString(2);
                String name = cursor.getString(3);
                String remark = cursor.getString(4);
                long date = cursor.getLong(5);
                int isMine = cursor.getInt(6);
                cursor.getString(7);
                int sharedLocation = cursor.getInt(8);
                FleetData fleetData = new FleetData();
                fleetData.setCreatedDate(new Timestamp(date));
                fleetData.setCreatedUserId(create_userId);
                fleetData.setFleetId(fleetId);
                fleetData.setLogo(logo);
                fleetData.setName(name);
                fleetData.setRemark(remark);
                fleetData.setIsMine(isMine);
                fleetData.setSharedLocation(sharedLocation);
                fleetDataList.add(fleetData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fleetDataList;
    }

    /**
     * Returns the first Driver row of this user across all fleets, or null when there is none.
     */
    public ContactData getDriverByUid(int uid) {
        ContactData contactData = null;
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                AppStore.Haoyun_Fleet_Contact.COLUMNS,
                "type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue()
                        + " AND user_id = " + uid,
                null, null
        );
        if (cursor.moveToFirst()) {
            contactData = cur2Vo(cursor);
        }
        cursor.close();
        return contactData;
    }

    /**
     * Returns the first row of this user of any member type, or null when there is none.
     */
    public ContactData getContactByUid(int uid) {
        ContactData contactData = null;
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                AppStore.Haoyun_Fleet_Contact.COLUMNS,
                "user_id = " + uid,
                null, null
        );
        if (cursor.moveToFirst()) {
            contactData = cur2Vo(cursor);
        }
        cursor.close();
        return contactData;
    }

    /**
     * 删除车队及其联系人
     *
     * @return
     */
    public int delete(int fleetId) {
        // Deletes the fleet rows for both is_mine values, then all of the fleet's member rows;
        // only the fleet-table count is returned.
        int i = mResolver.delete(AppStore.Haoyun_Fleet.CONTENT_URI, "fleetId = " + fleetId, null);
        removeFleetContacts(fleetId);
        return i;
    }

    /**
     * 检查一个车队是否存在这辆车
     *
     * @param vehicleId
     * @return
     */
    public int checkFleetVehicleRelation(int fleetId, int vehicleId) {
        // Returns the number of Driver rows linking this vehicle to this fleet, so 0 means the
        // vehicle is not listed as a driver entry there.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                new String[]{
                        "vehicle_id"
                }, "fleet_id = " + fleetId
                        + " AND vehicle_id = " + vehicleId
                        + " AND type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue()
                , null, null
        );
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 更新司机联系人姓名
     *
     * @param uid
     * @param name
     * @return
     */
    public int updateUserName(int uid, String name) {
        // Renames the user on every member row across fleets and types; sort_key, which vo2Values
        // derives from the name, keeps its old value.
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        return mResolver.update(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, values, "user_id = " + uid, null);
    }

    /**
     * 更新司机联系人电话
     *
     * @param uid
     * @param phone
     * @return
     */
    public int updateUserPhone(int uid, String phone) {
        // Changes the phone on every member row of this user, across all fleets and types.
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        return mResolver.update(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, values, "user_id = " + uid, null);
    }

    /**
     * 更新司机联系人头像
     *
     * @param uid
     * @param avatar
     * @return
     */
    public int updateUserAvatar(int uid, String avatar) {
        // Changes the avatar on every member row of this user, across all fleets and types.
        ContentValues values = new ContentValues();
        values.put("avatar", avatar);
        return mResolver.update(AppStore.Haoyun_Fleet_Contact.CONTENT_URI, values, "user_id = " + uid, null);
    }

    /**
     * 通过关键字模糊搜索车队通讯录成员信息
     *
     * @param keyword 关键字
     * @return
     */
    public List<ContactData> searchFleetContacts(String keyword) {
        // Matches Driver rows whose display_name or plate_number contains the keyword, grouped by
        // user_id so each user appears once.
        String selectionArg = "type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue()
                + " AND (display_name LIKE ?"
                + " OR plate_number LIKE ?" + ")"
                + " GROUP BY user_id";
        // The same pattern is bound to both placeholders; keyword "12" becomes "%12%", and a null
        // keyword becomes "%null%" through string concatenation.
        String likeArg = "%" + keyword + "%";

        List<ContactData> contactDatas = new ArrayList<>();
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                AppStore.Haoyun_Fleet_Contact.COLUMNS,
                selectionArg,
                new String[]{likeArg, likeArg}, null
        );
        if (cursor.moveToFirst()) {
            do {
                ContactData contactData = cur2Vo(cursor);
                contactDatas.add(contactData);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return contactDatas;
    }

    /**
     * 获取自己管理车队的司机联系人列表
     *
     * @return
     */
    public List<ContactData> getLoadContacts() {
        List<ContactData> contactDatas = new ArrayList<>();

        // The projection uses the prefixes fc. and f., the selection keeps rows with f.is_mine = 1
        // and the order is fc.locationDate newest first; each column is read by the index noted
        // beside it.
        Cursor cursor = mResolver.query(AppStore.CONTENT_URI_A
                , new String[]{
                        "fc.user_id",           // 0
                        "fc.display_name",      // 1
                        "fc.avatar",            // 2
                        "fc.plate_number",      // 3
                        "fc.vehicle_id",        // 4
                        "f.fleetId",            // 5
                        "f.name",               // 6
                        "f.is_mine",            // 7
                        "fc.type",              // 8
                        "fc.latitude",          // 9
                        "fc.longitude",         // 10
                        "fc.address",           // 11
                        "fc.sharedLocation",    // 12
                        "fc.locationDate",      // 13
                        "fc.vehicle_type",      // 14
                        "fc.length",            // 15
                        "fc.is_app_login",      // 16
                        "fc.phone",             // 17
                        "fc.vload",             // 18
                }
                , "f.is_mine = 1", null
                , "fc.locationDate DESC");

        if (cursor.moveToFirst()) {
            do {
                int userId = cursor.getInt(0);
                String displayName = cursor.getString(1);
                String avatar = cursor.getString(2);
                String plateNumber = cursor.getString(3);
                int vehicleId = cursor.getInt(4);
                int fleetId = cursor.getInt(5);
                String fleetName = cursor.getString(6);
                int isMine = cursor.getInt(7);
                int type = cursor.getInt(8);
                double latitude = cursor.getDouble(9);
                double longitude = cursor.getDouble(10);
                String address = cursor.getString(11);
                int sharedLocation = cursor.getInt(12);
                long locationDate = cursor.getLong(13);
                int isAppLogin = cursor.getInt(16);
                String phone = cursor.getString(17);
                float load = cursor.getFloat(18);

                ContactData contactData = new ContactData();
                contactData.setUid(userId);
                contactData.setName(displayName);
                contactData.setAvatar(avatar);
                // The plate number is set both as des and as plateNumber.
                contactData.setDes(plateNumber);
                contactData.setPlateNumber(plateNumber);
                contactData.setVehicleId(vehicleId);
                contactData.setFleetId(fleetId);
                contactData.setFleetName(fleetName);
                contactData.setIsMine(isMine);
                contactData.setType(type);
                contactData.setLatitude(latitude);
                contactData.setLongitude(longitude);
                contactData.setAddress(address);
                contactData.setSharedLocation(sharedLocation);
                // locationDate is stored in milliseconds and turned back into a Timestamp here.
                contactData.setLocationDate(new java.sql.Timestamp(locationDate));
                contactData.setVehicleType(cursor.getInt(14));
                contactData.setLength(cursor.getFloat(15));
                contactData.setIsAppLogin(isAppLogin);
                contactData.setPhone(phone);
                contactData.setLoad(load);

                contactDatas.add(contactData);


            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactDatas;
    }

    /**
     * 查找非指定ID数组或指定ID数组
     *
     * @param uids
     * @param valid
     * @return
     */
    public List<ContactData> getDrivers(Integer[] uids, boolean valid) {
        // valid true keeps only the listed uids through IN and false excludes them through NOT IN;
        // uids {4, 9} give "user_id IN(4,9)" followed by the Driver type filter.
        List<ContactData> contactDatas = new ArrayList<>();
        StringBuilder selection;
        if (valid) {
            selection = new StringBuilder("user_id IN(");
        } else {
            selection = new StringBuilder("user_id NOT IN(");
        }
        for (int i = 0; i < uids.length; i++) {
            selection.append(uids[i]).append(",");
        }
        // Cuts the trailing comma; when the array is empty no comma exists and the list becomes
        // "()".
        if (selection.lastIndexOf(",") > -1) {
            selection.deleteCharAt(selection.lastIndexOf(","));
        }
        selection.append(")");
        // 加上联系人类型
        selection.append(" AND type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue());

        // DISTINCT applies to the whole selected row, so one user appears more than once when
        // their six selected columns differ between rows.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                new String[]{
                        "DISTINCT user_id",
                        "display_name",
                        "avatar",
                        "plate_number",
                        "vehicle_id",
                        "type"
                }
                , selection.toString()
                , null
                , null);

        if (cursor.moveToFirst()) {
            do {
                int userId = cursor.getInt(0);
                String displayName = cursor.getString(1);
                String avatar = cursor.getString(2);
                String plateNumber = cursor.getString(3);
                int vehicleId = cursor.getInt(4);
                int type = cursor.getInt(5);

                ContactData contactData = new ContactData();
                contactData.setUid(userId);
                contactData.setName(displayName);
                contactData.setAvatar(avatar);
                contactData.setPlateNumber(plateNumber);
                contactData.setVehicleId(vehicleId);
                contactData.setType(type);

                contactDatas.add(contactData);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return contactDatas;
    }

    /**
     * 根据司机手机号或车牌号搜索司机信息
     *
     * @param input
     * @return
     */
    public ContactData searchDriver(String input) {
        // Exact match on phone or plate_number among Driver rows; the first match is returned, or
        // null when there is none.
        String selectionStr = "(phone = ?"
                + " OR plate_number = ?" + ") "
                + "AND type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue();
        // String.valueOf turns a null input into the text "null", which is then bound as the
        // search value.
        String inputArg = String.valueOf(input);
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI
                , AppStore.Haoyun_Fleet_Contact.COLUMNS
                , selectionStr
                , new String[]{inputArg, inputArg}, null);

        ContactData contactData = null;

        if (cursor.moveToFirst()) {
            contactData = cur2Vo(cursor);
        }

        cursor.close();

        return contactData;
    }


    /**
     * 获取司机信息
     * @return
     */
    public ContactData getDriverByVehicleId(int id) {
        // Any member type with this vehicle id matches; the first row is returned, or null when
        // there is none.
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                AppStore.Haoyun_Fleet_Contact.COLUMNS
                , "vehicle_id = " + id
                , null, null);

        ContactData contactData = null;

        if (cursor.moveToFirst()) {
            contactData = cur2Vo(cursor);
        }
        cursor.close();

        return contactData;
    }

    /**
     * 获取司机所在各车队的数据
     *
     * @param driverId
     * @return
     */
    public List<FleetListData> getFleetDataByDriverId(int driverId) {
        // Adds one entry per Driver row of the user, each loaded through getFleetData, so a driver
        // listed twice in one fleet gives that fleet twice, and a missing fleet row adds null.
        List<FleetListData> fleetListDataArrayList = new ArrayList<>();
        Cursor cursor = mResolver.query(AppStore.Haoyun_Fleet_Contact.CONTENT_URI,
                AppStore.Haoyun_Fleet_Contact.COLUMNS,
                "type = " + AppStore.Haoyun_Fleet_Contact.UserType.Driver.getValue() + " AND user_id = " + driverId
                , null, null);
        if (cursor.moveToFirst()) {
            do {
                ContactData contactData = cur2Vo(cursor);
                FleetListData fleetListData = getFleetData(contactData.getFleetId());

                fleetListDataArrayList.add(fleetListData);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return fleetListDataArrayList;
    }

    /**
     * vo转values
     *
     * @param vo
     * @return
     */
    private ContentValues vo2Values(int userType, ContactData vo) {
        // des is written to both car_num and plate_number, sort_key is built with PinyinUtil from
        // the name, tag and not_friend are always 0, and a null locationDate becomes 0.
        ContentValues values = new ContentValues();
        values.put("user_id", vo.getUid());
        values.put("display_name", vo.getName());
        values.put("avatar", vo.getAvatar());
        values.put("car_num", vo.getDes());
        values.put("sort_key", PinyinUtil.toPinyin(MainApplication.getInstance(), vo.getName()));

        values.put("phone", vo.getPhone());
        values.put("tag", 0);

        values.put("not_friend", 0);
        values.put("province", vo.getProvince());
        values.put("city", vo.getCity());
        values.put("locationDate", vo.getLocationDate() == null ? 0 : vo.getLocationDate().getTime());
        values.put("address", vo.getAddress());
        values.put("longitude", vo.getLongitude());
        values.put("latitude", vo.getLatitude());
        values.put("sharedLocation", vo.getSharedLocation());
        values.put("isOnline", vo.getIsOnline());

        values.put("fleet_id", vo.getFleetId());
        values.put("type", userType);
        values.put("plate_number", vo.getDes());
        values.put("vehicle_id", vo.getVehicleId());
        values.put("update_date", vo.getUpdateDate());

        values.put("vehicle_type", vo.getVehicleType());

        values.put("length", vo.getLength());
        values.put("vload", vo.getLoad());
        values.put("volume", vo.getVolume());
        values.put("width", vo.getWidth());
        values.put("height", vo.getHeight());
        values.put("is_app_login", vo.getIsAppLogin());
        return values;
    }

    /**
     * 光标转vo
     *
     * @param cursor
     * @return
     */
    private ContactData cur2Vo(Cursor cursor) {
        // Reads by index in the column order of AppStore.Haoyun_Fleet_Contact.COLUMNS, so only
        // cursors queried with that full projection can be passed; index 15 is not read.
        ContactData vo = new ContactData();
        vo.setUid(cursor.getInt(0));

        vo.setIsOnline(cursor.getInt(1));
        vo.setProvince(cursor.getString(2));
        vo.setCity(cursor.getString(3));
        vo.setLocationDate(cursor.getLong(4));
        vo.setAddress(cursor.getString(5));
        vo.setLongitude(cursor.getDouble(6));
        vo.setLatitude(cursor.getDouble(7));
        vo.setSharedLocation(cursor.getInt(8));

        vo.setName(cursor.getString(9));
        vo.setAvatar(cursor.getString(10));
        vo.setDes(cursor.getString(11));
        vo.setSortkey(cursor.getString(12));
        vo.setPhone(cursor.getString(13));
        vo.setTag(cursor.getInt(14));

        vo.setFleetId(cursor.getInt(16));
        vo.setType(cursor.getInt(17));
        vo.setPlateNumber(cursor.getString(18));
        vo.setVehicleId(cursor.getInt(19));
        vo.setUpdateDate(cursor.getLong(20));

        vo.setVehicleType(cursor.getInt(21));
        vo.setLength(cursor.getFloat(22));
        vo.setLoad(cursor.getFloat(23));
        vo.setVolume(cursor.getFloat(24));
        vo.setWidth(cursor.getFloat(25));
        vo.setHeight(cursor.getFloat(26));
        vo.setIsAppLogin(cursor.getInt(27));
        return vo;
    }

}
