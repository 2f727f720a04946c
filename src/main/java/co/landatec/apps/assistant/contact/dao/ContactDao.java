/*
 * Reads and writes two content-provider tables through the application's ContentResolver: the
 * contact table behind AppStore.Haoyun_Contact and the invite-message table behind
 * AppStore.Haoyun_Invite_Message. ContactData objects are flattened into ContentValues for inserts
 * and updates, with a sort key derived from the name by PinyinUtil. Cursor rows are mapped back
 * into ContactData or InviteVo by fixed column positions. The not_friend column decides which
 * contact rows are counted and listed as friends, and send_receive_type separates sent invitations
 * from received ones. One lazily created instance is shared through getInstance until
 * removeInstance clears it, and selectContactByUserId falls back to FleetDao when the contact
 * table has no row.
 */
package co.landatec.apps.assistant.contact.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.util.PinyinUtil;
import co.landatec.apps.lib.util.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Dao
 */
public class ContactDao {
	/**
	 * Shared instance handed out by getInstance; it is null before the first call and again after
	 * removeInstance.
	 */
	private static ContactDao mInstance = null;

	/**
	 * Resolver taken from the application at construction; every query, insert, update and delete
	 * in this class goes through it.
	 */
	private ContentResolver mResolver = null;

	public ContactDao() {
		mResolver = MainApplication.getInstance().getContentResolver();
	}

	/**
	 * Builds the shared instance on first use and returns that same object until removeInstance
	 * resets the reference.
	 */
	public static ContactDao getInstance() {
		if (mInstance == null) {
			mInstance = new ContactDao();
		}
		return mInstance;
	}

	/**
	 * Only drops the shared reference, so the next getInstance builds a new DAO; callers still
	 * holding the old object keep using it.
	 */
	public void removeInstance() {
		mInstance = null;
	}
	
	/**
	 * True when at least one row has this user_id and not_friend = 0, so a row stored with a
	 * non-zero not_friend is ignored here but still found by isInContact.
	 */
	public boolean isExistContact(int uid) {
		boolean flag = false;
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, AppStore.Haoyun_Contact.COLUMNS,
				"user_id = " + uid + " and not_friend = 0", null, null);
		if (cursor.moveToFirst()) {
			flag = true;
			cursor.close();
		} else {
			flag = false;
			cursor.close();
		}
		
		return flag;
	}
	
	/**
	 * True when any row has this user_id whatever its not_friend value, e.g. a user stored through
	 * insert with notfriend = 1 is found here but not by isExistContact.
	 */
	public boolean isInContact(int uid) {
		boolean flag = false;
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, AppStore.Haoyun_Contact.COLUMNS,
				"user_id = " + uid, null, null);
		if (cursor.moveToFirst()) {
			flag = true;
			cursor.close();
		} else {
			flag = false;
			cursor.close();
		}
		
		return flag;
	}

	/**
	 * Builds one ContentValues per contact and hands the whole array to the provider in a single
	 * bulkInsert, returning the count the provider reports; an empty list skips the provider call
	 * and returns 0.
	 */
	public int bulkInsert(List<ContactData> contactDatas) {
		ContentValues[] arr = new ContentValues[contactDatas.size()];
		int num = 0;
		if (contactDatas != null && contactDatas.size() != 0) {
			for (int i = 0; i < contactDatas.size(); i++) {
				ContactData vo = contactDatas.get(i);
				ContentValues value = new ContentValues();
				value.put("avatar", vo.getAvatar());
				value.put("display_name", vo.getName());
				value.put("phone", vo.getPhone());
				value.put("car_num", vo.getDes());
				// sort_key is derived from the display name by PinyinUtil; bulkUpdate recomputes
				// it whenever it rewrites the name, so the two stay in step.
				value.put("sort_key",
						PinyinUtil.toPinyin(MainApplication.getInstance(), vo.getName()));
				value.put("user_id", vo.getUid());
				value.put("tag", vo.getTag());
				value.put("isOnline", vo.getIsOnline());
				// A null province, city or address is stored as an empty string rather than as a
				// null column.
				value.put("province", vo.getProvince() == null ? "" : vo.getProvince() );
				value.put("city", vo.getCity() == null ? "" : vo.getCity());
				value.put("address", vo.getAddress() == null ? "" : vo.getAddress());
				value.put("latitude", vo.getLatitude());
				value.put("longitude", vo.getLongitude());
				value.put("sharedLocation", vo.getSharedLocation());
				// locationDate is stored as epoch milliseconds; a missing date becomes 0, which
				// the read methods turn into a Timestamp at the epoch instead of null.
				value.put("locationDate", vo.getLocationDate() == null ? 0 : vo.getLocationDate().getTime());
				// Every row written by this bulk path gets not_friend = 0, so it is counted by
				// getContactsCount and returned by getFriends.
				value.put("not_friend", 0);
				arr[i] = value;
			}

			num = mResolver.bulkInsert(AppStore.Haoyun_Contact.CONTENT_URI, arr);
		}
		return num;
	}
	
	/**
	 * Single-row insert with the same column mapping as bulkInsert, except that the caller chooses
	 * not_friend, e.g. 1 stores a user that isInContact and selectContactByUserId still find but
	 * getFriends and getContactsCount skip.
	 */
	public void insert(ContactData vo, int notfriend) {
		ContentValues value = new ContentValues();
		value.put("avatar", vo.getAvatar());
		value.put("display_name", vo.getName());
		value.put("phone", vo.getPhone());
		value.put("car_num", vo.getDes());
		value.put("sort_key",
				PinyinUtil.toPinyin(MainApplication.getInstance(), vo.getName()));
		value.put("user_id", vo.getUid());
		value.put("tag", vo.getTag());
		value.put("not_friend", notfriend);
		value.put("isOnline", vo.getIsOnline());
		value.put("province", vo.getProvince() == null ? "" : vo.getProvince() );
		value.put("city", vo.getCity() == null ? "" : vo.getCity());
		value.put("address", vo.getAddress() == null ? "" : vo.getAddress());
		value.put("latitude", vo.getLatitude());
		value.put("longitude", vo.getLongitude());
		value.put("sharedLocation", vo.getSharedLocation());
		value.put("locationDate", vo.getLocationDate() == null ? 0 : vo.getLocationDate().getTime());
		mResolver.insert(AppStore.Haoyun_Contact.CONTENT_URI, value);
	}
	
	/**
	 * uids is placed into an IN clause unchanged, so it must be a comma-separated list of ids such
	 * as "3,7,12"; no not_friend filter is applied, and phone is not selected, so the returned
	 * contacts carry no phone.
	 */
	public List<ContactData> getContactsByUids(String uids){
		List<ContactData> contacts = new ArrayList<ContactData>();
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, new String[]{
						"display_name",
						"sort_key",
						"car_num",
						"tag",
						"user_id",
						"avatar",
						"province",
						"city",
						"address",
						"latitude",
						"longitude",
						"sharedLocation",
						"locationDate",
						"isOnline"}, 
						"user_id in (" + uids + ")", null, null);
		if (cursor.moveToFirst()) {
			do {
				// Each index follows the position in the projection array above, so adding or
				// reordering a column means changing both together.
				String DISPLAY_NAME = cursor.getString(0);
				String SORT_KEY = cursor.getString(1);
				String CAR_NUM = cursor.getString(2);
				int TAG = cursor.getInt(3);
				int USER_ID = cursor.getInt(4);
				String AVATAR = cursor.getString(5);
				String PROVINCE = cursor.getString(6);
				String CITY = cursor.getString(7);
				String ADDRESS = cursor.getString(8);
				double LATITUDE = cursor.getDouble(9);
				double LONGITUDE = cursor.getDouble(10);
				int SHAREDLOCATION = cursor.getInt(11);
				long LOCATION_DATE = cursor.getLong(12);
				int isOnline = cursor.getInt(13);
				ContactData contact = new ContactData();
				contact.setName(DISPLAY_NAME);
				contact.setSortkey(SORT_KEY);
				contact.setDes(CAR_NUM);
				contact.setTag(TAG);
				contact.setUid(USER_ID);
				contact.setAvatar(AVATAR);
				contact.setProvince(PROVINCE);
				contact.setCity(CITY);
				contact.setAddress(ADDRESS);
				contact.setLatitude(LATITUDE);
				contact.setLongitude(LONGITUDE);
				contact.setSharedLocation(SHAREDLOCATION);
				// A stored 0 gives a Timestamp at the epoch, never null.
				contact.setLocationDate(new Timestamp(LOCATION_DATE));
				contact.setIsOnline(isOnline);
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return contacts;
	}
	
	/**
	 * Returns the first row whose user_id equals uid, whatever its not_friend value, or null when
	 * none exists; uid goes into the selection unquoted, so it must be numeric text. Unlike
	 * getContactsByUids this also reads phone.
	 */
	public ContactData getContact(String uid) {
		ContactData contact = null;
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, new String[]{
						"display_name",
						"sort_key",
						"car_num",
						"tag",
						"user_id",
						"avatar",
						"province",
						"city",
						"address",
						"latitude",
						"longitude",
						"sharedLocation",
						"locationDate",
						"isOnline",
						"phone"}, 
						"user_id = " + uid, null, null);
		if (cursor.moveToFirst()) {
				String DISPLAY_NAME = cursor.getString(0);
				String SORT_KEY = cursor.getString(1);
				String CAR_NUM = cursor.getString(2);
				int TAG = cursor.getInt(3);
				int USER_ID = cursor.getInt(4);
				String AVATAR = cursor.getString(5);
				String PROVINCE = cursor.getString(6);
				String CITY = cursor.getString(7);
				String ADDRESS = cursor.getString(8);
				double LATITUDE = cursor.getDouble(9);
				double LONGITUDE = cursor.getDouble(10);
				int SHAREDLOCATION = cursor.getInt(11);
				long LOCATION_DATE = cursor.getLong(12);
				int isOnline = cursor.getInt(13);
				String phone = cursor.getString(14);
				contact = new ContactData();
				contact.setName(DISPLAY_NAME);
				contact.setSortkey(SORT_KEY);
				contact.setDes(CAR_NUM);
				contact.setTag(TAG);
				contact.setUid(USER_ID);
				contact.setAvatar(AVATAR);
				contact.setProvince(PROVINCE);
				contact.setCity(CITY);
				contact.setAddress(ADDRESS);
				contact.setLatitude(LATITUDE);
				contact.setLongitude(LONGITUDE);
				contact.setSharedLocation(SHAREDLOCATION);
				contact.setLocationDate(new Timestamp(LOCATION_DATE));
				contact.setIsOnline(isOnline);
				contact.setPhone(phone);
		}
		cursor.close();
		
		return contact;
	}

	/**
	 * Deletes every contact row whose user_id is in the list by building an IN clause, e.g. uids
	 * 3, 7 and 12 give "(3,7,12)"; returns the provider's deleted-row count, or 0 for an empty
	 * list without calling the provider.
	 */
	public int delete(List<ContactData> contactDatas) {
		int result = 0;
		if (contactDatas.size() == 0) {
			return 0;
		}
		String uids = "(";
		for (int i = 0; i < contactDatas.size(); i++) {
			uids += contactDatas.get(i).getUid();
			// A comma follows every id except the last, so the clause never ends with a trailing
			// comma.
			if (i != contactDatas.size() - 1) {
				uids += ",";
			}
		}

		uids += ")";

		result = mResolver.delete(AppStore.Haoyun_Contact.CONTENT_URI, "user_id in "
				+ uids, null);
		return result;
	}

	/**
	 * Rewrites car_num, avatar, display_name, phone and sort_key for each contact matched by
	 * user_id, leaving location, tag and the other columns untouched. All updates go through one
	 * applyBatch call, and the return value is the number of operation results, not rows changed,
	 * so on success it equals the list size. An exception during the batch makes it return 0.
	 */
	public int bulkUpdate(List<ContactData> contactDatas) {
		int i = 0;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		if (contactDatas == null || contactDatas.size() == 0) {
			return i;
		} else {
			for (ContactData cd : contactDatas) {
				ops.add(ContentProviderOperation.newUpdate(AppStore.Haoyun_Contact.CONTENT_URI)
						.withValue("car_num", cd.getDes())
						.withValue("avatar", cd.getAvatar())
						.withValue("display_name", cd.getName())
						.withValue("phone", cd.getPhone())
						.withValue("sort_key", PinyinUtil.toPinyin(MainApplication.getInstance(), cd.getName()))
						.withSelection(
								"user_id=" + cd.getUid(),
								null).build());
			}

			try {
				// The batch is addressed by authority string rather than by URI, so this string
				// must name the provider that owns the contact URI used in the operations.
				i = mResolver.applyBatch("co.landatec.apps.assistant", ops).length;
			} catch (Exception e) {
				i = 0;
			}
		}

		return i;
	}
	
	
	
	/**
	 * Counts contact rows with not_friend = 0 by fetching only user_id and taking the cursor's row
	 * count.
	 */
	public int getContactsCount(){
		List<ContactData> contacts = new ArrayList<ContactData>();
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, new String[]{
						"user_id"},
						"not_friend = 0 ", null, null);
		
		int count = cursor != null ? cursor.getCount() : 0;
		cursor.close();
		
		return count;
		
		
	}

	/**
	 * 查询所有好友，flag为false时排除user_id为10的用户
	 */
	public List<ContactData> getFriends(boolean flag) {
		List<ContactData> contacts = new ArrayList<ContactData>();
		String selString = "not_friend = 0 ";
		// The appended clause carries its own leading spaces, e.g. flag false yields "not_friend =
		// 0  AND user_id != 10 ".
		if (!flag) {
			selString += " AND user_id != 10 ";
		}
		
		// The getX indexes in the loop follow this order. phone is not in the list, so friends
		// come back without a phone.
		final String[] columns = new String[] { "display_name",
				"sort_key", "car_num",
				"tag", "user_id",
				"avatar", "province", 
				"city", "address",
				"latitude", "longitude",
				"sharedLocation", "locationDate",
				"isOnline"};
		
		Cursor cursor = mResolver.query(AppStore.Haoyun_Contact.CONTENT_URI, columns, selString, null, null);
		if (cursor.moveToFirst()) {
			do {
				String DISPLAY_NAME = cursor.getString(0);
				String SORT_KEY = cursor.getString(1);
				String CAR_NUM = cursor.getString(2);
				int TAG = cursor.getInt(3);
				int USER_ID = cursor.getInt(4);
				String AVATAR = cursor.getString(5);
				String PROVINCE = cursor.getString(6);
				String CITY = cursor.getString(7);
				String ADDRESS = cursor.getString(8);
				double LATITUDE = cursor.getDouble(9);
				double LONGITUDE = cursor.getDouble(10);
				int SHAREDLOCATION = cursor.getInt(11);
				long LOCATION_DATE = cursor.getLong(12);
				int isOnline = cursor.getInt(13);
				ContactData contact = new ContactData();
				contact.setName(DISPLAY_NAME);
				contact.setSortkey(SORT_KEY);
				contact.setDes(CAR_NUM);
				contact.setTag(TAG);
				contact.setUid(USER_ID);
				contact.setAvatar(AVATAR);
				contact.setProvince(PROVINCE);
				contact.setCity(CITY);
				contact.setAddress(ADDRESS);
				contact.setLatitude(LATITUDE);
				contact.setLongitude(LONGITUDE);
				contact.setSharedLocation(SHAREDLOCATION);
				contact.setLocationDate(new Timestamp(LOCATION_DATE));
				contact.setIsOnline(isOnline);
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return contacts;
	}

	/**
	 * Matches rows whose display_name or car_num contains content anywhere, e.g. "12" becomes the
	 * pattern "%12%". The text is bound as arguments, and % or _ inside it still act as LIKE
	 * wildcards. not_friend is not filtered, so non-friend rows can appear.
	 */
	public List<ContactData> searchContacts(String content) {
		String selString = "display_name LIKE ? OR car_num LIKE ?";
		String likeArg = "%" + content + "%";
		List<ContactData> contacts = new ArrayList<ContactData>();
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, new String[]{
						"display_name",
						"sort_key",
						"car_num",
						"tag",
						"user_id",
						"avatar",
						"province",
						"city",
						"address",
						"latitude",
						"longitude",
						"sharedLocation",
						"locationDate",
						"isOnline",
						"phone"}, 
						selString, new String[]{likeArg, likeArg}, null);
		if (cursor.moveToFirst()) {
			do {
				String DISPLAY_NAME = cursor.getString(0);
				String SORT_KEY = cursor.getString(1);
				String CAR_NUM = cursor.getString(2);
				int TAG = cursor.getInt(3);
				int USER_ID = cursor.getInt(4);
				String AVATAR = cursor.getString(5);
				String PROVINCE = cursor.getString(6);
				String CITY = cursor.getString(7);
				String ADDRESS = cursor.getString(8);
				double LATITUDE = cursor.getDouble(9);
				double LONGITUDE = cursor.getDouble(10);
				int SHAREDLOCATION = cursor.getInt(11);
				long LOCATION_DATE = cursor.getLong(12);
				int isOnline = cursor.getInt(13);
				String phone = cursor.getString(14);
				ContactData contact = new ContactData();
				contact.setName(DISPLAY_NAME);
				contact.setSortkey(SORT_KEY);
				contact.setDes(CAR_NUM);
				contact.setTag(TAG);
				contact.setUid(USER_ID);
				contact.setAvatar(AVATAR);
				contact.setProvince(PROVINCE);
				contact.setCity(CITY);
				contact.setAddress(ADDRESS);
				contact.setLatitude(LATITUDE);
				contact.setLongitude(LONGITUDE);
				contact.setSharedLocation(SHAREDLOCATION);
				contact.setLocationDate(new Timestamp(LOCATION_DATE));
				contact.setIsOnline(isOnline);
				contact.setPhone(phone);
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 在通讯录中搜索数据 用车牌和电话搜索
	 */
	public ContactData searchContact(String input) {
		
		// Exact match on car_num or phone, limited to rows with not_friend = 0; the same value is
		// bound to both placeholders.
		String selString = "not_friend = 0  AND ( car_num = ? OR phone = ? ) ";
		// String.valueOf turns a null input into the text "null", so the query then looks for that
		// literal value rather than throwing.
		String arg = String.valueOf(input);
		Cursor cursor = mResolver.query(
				AppStore.Haoyun_Contact.CONTENT_URI, new String[]{
						"display_name",
						"sort_key",
						"car_num",
						"tag",
						"user_id",
						"avatar",
						"province",
						"city",
						"address",
						"latitude",
						"longitude",
						"sharedLocation",
						"locationDate",
						"isOnline",
						"phone"}, 
						selString, new String[]{arg, arg}, null);
		ContactData contact = null;
		if (cursor.moveToFirst()) {
			// contact is overwritten on each pass, so when several rows match, the last row the
			// cursor returns is the result; null means no match.
			do {
				String DISPLAY_NAME = cursor.getString(0);
				String SORT_KEY = cursor.getString(1);
				String CAR_NUM = cursor.getString(2);
				int TAG = cursor.getInt(3);
				int USER_ID = cursor.getInt(4);
				String AVATAR = cursor.getString(5);
				String PROVINCE = cursor.getString(6);
				String CITY = cursor.getString(7);
				String ADDRESS = cursor.getString(8);
				double LATITUDE = cursor.getDouble(9);
				double LONGITUDE = cursor.getDouble(10);
				int SHAREDLOCATION = cursor.getInt(11);
				long LOCATION_DATE = cursor.getLong(12);
				int isOnline = cursor.getInt(13);
				String phone = cursor.getString(14);
				contact = new ContactData();
				contact.setName(DISPLAY_NAME);
				contact.setSortkey(SORT_KEY);
				contact.setDes(CAR_NUM);
				contact.setTag(TAG);
				contact.setUid(USER_ID);
				contact.setAvatar(AVATAR);
				contact.setProvince(PROVINCE);
				contact.setCity(CITY);
				contact.setAddress(ADDRESS);
				contact.setLatitude(LATITUDE);
				contact.setLongitude(LONGITUDE);
				contact.setSharedLocation(SHAREDLOCATION);
				contact.setLocationDate(new Timestamp(LOCATION_DATE));
				contact.setIsOnline(isOnline);
				contact.setPhone(phone);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contact;
	}
	
	/**
	 * 插入一条通知
	 */
	public void insertInviteMessage(InviteVo inviteVo,
			AppStore.Haoyun_Invite_Message.InviteMessageType inviteMessageType) {
		// Copies the invite's fields into one row and tags it with the given direction in
		// send_receive_type.
		ContentValues values = new ContentValues();
		values.put("user_id", inviteVo.getUid());
		values.put("name", inviteVo.getName());
		values.put("phone", inviteVo.getPhone());
		values.put("avatar", inviteVo
				.getAvatar());
		values.put("msg", inviteVo.getMsg());
		values.put("data", inviteVo.getData());
		values.put("des", inviteVo.getDes());
		values.put("status", inviteVo.getStatus());
		values.put("type", inviteVo.getType());
		values.put("updateTime",
				inviteVo.getUpdateTime());
		values.put("vehicle_id",
				inviteVo.getVehicleId());
		values.put("send_receive_type", inviteMessageType.val);
		values.put("__sql_insert_or_replace__", true);

		mResolver.insert(AppStore.Haoyun_Invite_Message.CONTENT_URI,
				values);
	}
	
	/**
	 * 一次性插入多条通知
	 */
	public int bulkInsertInviteMessage(List<InviteVo> inviteVos,
			AppStore.Haoyun_Invite_Message.InviteMessageType type) {
		// Same row mapping as insertInviteMessage, applied to each invite and sent in one
		// bulkInsert; returns the provider's count, or 0 for an empty list.
		ContentValues[] values = new ContentValues[inviteVos.size()];
		int num = 0;
		if (inviteVos != null && inviteVos.size() != 0) {
			for (int i = 0; i < inviteVos.size(); i++) {
				ContentValues value = new ContentValues();
				InviteVo inviteVo = inviteVos.get(i);
				// An empty msg is filled with a default text chosen by type, with type 0 getting
				// one text and every other type the other; the default is also written back into
				// the caller's InviteVo.
				if (StringUtils.isEmpty(inviteVo.getMsg())) {
					if (inviteVo.getType() == 0) {
						inviteVo.setMsg("请求添加你为联系人");
					} else {
						inviteVo.setMsg("请求添加你为车队一成员");
					}
				}
				
				value.put("user_id", inviteVo.getUid());
				value.put("name", inviteVo.getName());
				value.put("phone", inviteVo.getPhone());
				value.put("avatar", inviteVo
						.getAvatar());
				value.put("msg", inviteVo.getMsg());
				value.put("data", inviteVo.getData());
				value.put("des", inviteVo.getDes());
				value.put("status", inviteVo.getStatus());
				value.put("type", inviteVo.getType());
				value.put("updateTime",
						inviteVo.getUpdateTime());
				value.put("vehicle_id",
						inviteVo.getVehicleId());
				value.put("send_receive_type", type.val);
				value.put("__sql_insert_or_replace__", true);
				values[i] = value;
			}

			num = mResolver.bulkInsert(AppStore.Haoyun_Invite_Message.CONTENT_URI, values);
			
		}
		return num;
	}
	
	/**
	 * Sets status on every invite row for this uid in the given direction, so several rows from
	 * the same user change together.
	 */
	public void updateInviteMessageReceived(int uid, AppStore.Haoyun_Invite_Message.InviteMessageType type,
			AppStore.Haoyun_Invite_Message.InviteMessageStatus status) {
		ContentValues values = new ContentValues();
		values.put("status", status.val);
		String where = "user_id = " + uid + " AND "
				+ "send_receive_type = " + type.val;
		mResolver.update(AppStore.Haoyun_Invite_Message.CONTENT_URI, values, where, null);
	}
	
	/**
	 * 查询所有接收到的好友及车队邀请消息
	 */
	public List<InviteVo> queryReceiveInviteMessage() {
		List<InviteVo> inviteVos = new ArrayList<InviteVo>();
		// Only rows in the RECEIVE direction are read; sent invitations are left out.
		String selStr = "send_receive_type = " + AppStore.Haoyun_Invite_Message.InviteMessageType.RECEIVE.val;
		Cursor cursor = mResolver.query(AppStore.Haoyun_Invite_Message.CONTENT_URI, 
				new String[]{"user_id",
								"name",
								"phone",
								"avatar",
								"msg",
								"data",
								"des",
								"status",
								"type",
								"updateTime",
								"vehicle_id"},
							selStr, null, null);
		if (cursor.moveToFirst()) {
			do {
				int user_id = cursor.getInt(0);
				String name = cursor.getString(1);
				String phone = cursor.getString(2);
				String avatar = cursor.getString(3);
				String msg = cursor.getString(4);
				String data = cursor.getString(5);
				String des = cursor.getString(6);
				int status = cursor.getInt(7);
				int type = cursor.getInt(8);
				String updateTime = cursor.getString(9);
				int vehicleid = cursor.getInt(10);
				InviteVo inviteVo = new InviteVo();
				inviteVo.setUid(user_id);
				inviteVo.setName(name);
				inviteVo.setPhone(phone);
				inviteVo.setAvatar(avatar);
				inviteVo.setMsg(msg);
				inviteVo.setData(data);
				inviteVo.setDes(des);
				inviteVo.setStatus(status);
				inviteVo.setType(type);
				// updateTime is read as text and parsed as a long, so a null or non-numeric stored
				// value makes Long.parseLong throw and the whole query fail.
				inviteVo.setUpdateTime(Long.parseLong(updateTime));
				inviteVo.setVehicleId(vehicleid);
				inviteVos.add(inviteVo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return inviteVos;
	}
	
	/**
	 * Removes only received invitations; sent ones stay, so isSend keeps reporting users who were
	 * already invited.
	 */
	public void deleteAllInviteMessage() {
		String where = "send_receive_type = " + AppStore.Haoyun_Invite_Message.InviteMessageType.RECEIVE.val;
		mResolver.delete(AppStore.Haoyun_Invite_Message.CONTENT_URI, where, null);
	}
	
	/**
	 * 判断是否已向该用户发送过好友请求
	 */
	public boolean isSend(int uid) {
		String where = "user_id = " + uid + " AND "
						+ "send_receive_type = " + AppStore.Haoyun_Invite_Message.InviteMessageType.SEND.val;
		Cursor cursor =  mResolver.query(AppStore.Haoyun_Invite_Message.CONTENT_URI, new String[]{}, where, null, null);
		
		boolean b = false;
		// True when any SEND-direction row exists for this uid, whatever its status.
		if (cursor.moveToFirst()) {
			b = true;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return b ;
		
		
	}

	/**
	 * 根据用户id获取contact
	 */
	public ContactData selectContactByUserId(int user_id) {

		ContactData cVo = null;

		// Looks up by user_id without a not_friend filter and later reads only avatar,
		// display_name, car_num and phone, finding them by column name rather than by position.
		Cursor cursor = mResolver
				.query(AppStore.Haoyun_Contact.CONTENT_URI,
						AppStore.Haoyun_Contact.COLUMNS,
						"user_id=" + user_id, null,
						null);
		if (cursor != null && cursor.moveToFirst()) {
			int avatar_col = cursor.getColumnIndex("avatar");
			int disName_col = cursor
					.getColumnIndex("display_name");
			int car_num_col = cursor
					.getColumnIndex("car_num");
			int phone_col = cursor.getColumnIndex("phone");
			cursor.moveToFirst();

			cVo = new ContactData();
			cVo.setAvatar(cursor.getString(avatar_col));
			cVo.setName(cursor.getString(disName_col));
			cVo.setDes(cursor.getString(car_num_col));
			cVo.setPhone(cursor.getString(phone_col));
			// The id is taken from the argument, not read from the row.
			cVo.setUid(user_id);
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// 通讯录中没有时从车队中查找
			cVo = FleetDao.getInstance().getContactByUid(user_id);
		}

		return cVo;

	}
}
