/*
 * Reads and writes the app's chat data through the content provider tables declared in AppStore: a
 * per-user database registry, groups and their members, private and group message histories, and a
 * last-message summary table that feeds the conversation list and unread counts. Each write turns
 * a value object into ContentValues, and each read maps Cursor rows back into value objects
 * through column indices looked up by name. insertLastMsgVo is the central write path: it finds
 * the conversation's summary row, may add a time-marker message, stores the message, then inserts
 * or updates the summary. The only shared state is the resolver obtained at construction.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.tool.UniqueIdGen;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取有效的数据库操作对象
 */
public class ContentResolverDAO {

	/**
	 * Taken from the application object once per instance and used by every query, insert, update
	 * and delete below.
	 */
	private ContentResolver mResolver;

	public ContentResolverDAO() {
		// MainApplication.getInstance() must already be set up when this DAO is constructed,
		// because the resolver is fetched here and not lazily.
		mResolver = MainApplication.getInstance().getContentResolver();
	}

	/**
	 * 如果无数据库 使用用户uid作为自己数据库名字创建数据库
	 *
	 * @param currentUserId
	 * @return
	 */
	public boolean initUserDatabase(int currentUserId) {
		// Stays true when a row for the user already exists, so true means "registered now or
		// already registered" and false only means a failed insert.
		boolean flag = true;

		ContentResolver cr = mResolver;

		String where = "db_uid = ?";
		String[] cols = AppStore.DataBaseColumns.COLUMNS;
		String[] args = new String[] { "" + currentUserId };

		Cursor cursor = cr.query(AppStore.DataBaseColumns.CONTENT_URI, cols, where, args, null);

		// A null cursor and an empty result are both treated as "not registered". Both db_uid and
		// db_name are written as the id in text form; for example, user 42 gets db_uid "42" and
		// db_name "42".
		if (cursor == null || cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("db_uid", "" + currentUserId);
			values.put("db_name", "" + currentUserId);
			Uri u = cr.insert(AppStore.DataBaseColumns.CONTENT_URI, values);
			if (cursor != null) {
				cursor.close();
			}
			// Success is judged only by whether the provider returned a row Uri.
			flag = u != null;
		} else {
			cursor.close();
		}

		return flag;
	}

	/**
	 * 更新群信息
	 * @return 返回
	 */
	public int updateGroup(GroupVo gvo) {
		long currentTime = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("group_avatar", gvo.getAvatar());
		values.put("group_display_name", gvo.getDisplay_name());
		values.put("group_id", gvo.getGroup_id());
		values.put("group_count",gvo.getCount());
		// Rows are matched by group_id only. The return value is the number of rows changed, so 0
		// means the group is not stored yet.
		String selection = "group_id="+gvo.getGroup_id();
		int result = mResolver.update(AppStore.Haoyun_Group.CONTENT_URI,values,selection,null);
		return result;
	}

	/**
	 * 添加入群数据
	 * @param gvo
	 * @return
	 */
	public int insertGroup(GroupVo gvo){
		long currentTime = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("group_avatar", gvo.getAvatar());
		values.put("group_display_name", gvo.getDisplay_name());
		values.put("group_id", gvo.getGroup_id());
		values.put("group_count",gvo.getCount());

		// The new row id is read from path segment 1 of the returned Uri. For example, a Uri whose
		// segments are [table, "17"] gives 17.
		Uri u = mResolver.insert(AppStore.Haoyun_Group.CONTENT_URI, values);
	//	Locate newly inserted element
		return Integer.parseInt(u.getPathSegments().get(1));
	}

	/**
	 * 获取数据库中储存的既定群名单
	 * @param groupId
	 * @return
	 */
	public List<GroupContactVo> selectGroupContactlist(int groupId){

		// The method returns null, not an empty list, when the cursor is null or no member is
		// stored, so callers must null-check.
		List<GroupContactVo> gvo = new ArrayList<GroupContactVo>();

		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Group_Contact.COLUMNS;

		String where = "group_id="+groupId;
		Cursor cursor = cr.query(AppStore.Haoyun_Group_Contact.CONTENT_URI, columnms, where, null, null);
		if (cursor == null) {
			return null;
		}
		int count = cursor.getCount();
		if (count <= 0) {
			cursor.close();
			return null;
		}
		// Column indices are resolved once before the loop and reused for every row.
		int AVATAR = cursor.getColumnIndex("avatar");
		int DISPLAY_NAME = cursor.getColumnIndex("display_name");
		int CAR_NUM = cursor.getColumnIndex("car_num");
		int PHONE = cursor.getColumnIndex("phone");
		int USER_ID = cursor.getColumnIndex("user_id");
		int ORDER_ID = cursor.getColumnIndex("order_id");

		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
			GroupContactVo groupContactVo = new GroupContactVo();
			groupContactVo.setAvatar(cursor.getString(AVATAR));
			// The group id comes from the argument rather than the row, because the where clause
			// already limits rows to that group.
			groupContactVo.setGroupId(groupId);
			groupContactVo.setName(cursor.getString(DISPLAY_NAME));
			groupContactVo.setPhone(cursor.getString(PHONE));
			groupContactVo.setUid(cursor.getInt(USER_ID));
			// The stored car_num goes into the Des field and order_id into the Id field, which
			// mirrors the mapping used by insertGroupContact.
			groupContactVo.setDes(cursor.getString(CAR_NUM));
			groupContactVo.setId(cursor.getInt(ORDER_ID));
			gvo.add(groupContactVo);
			cursor.moveToNext();
		}
		cursor.close();

		return gvo;
	}

	/**
	 * 获取数据库中储存的某个群成员
	 * @param
	 * @return
	 */
	public GroupContactVo selectGroupContact(int Uid,int gid){
		ContentResolver cr = mResolver;
		GroupContactVo groupContactVo = null;
		String[] columnms = AppStore.Haoyun_Group_Contact.COLUMNS;

		// The key is the (user_id, group_id) pair. If several rows match, only the first is read.
		// The method returns null when the member is not stored.
		String where = "user_id="+Uid+" and group_id="+gid;
		Cursor cursor = cr.query(AppStore.Haoyun_Group_Contact.CONTENT_URI, columnms, where, null, null);
		if (cursor == null) {
			return null;
		}
		int count = cursor.getCount();
		if (count <= 0) {
			cursor.close();
			return null;
		}
		int GROUP_ID = cursor.getColumnIndex("group_id");
		int AVATAR = cursor.getColumnIndex("avatar");
		int DISPLAY_NAME = cursor.getColumnIndex("display_name");
		int CAR_NUM = cursor.getColumnIndex("car_num");
		int PHONE = cursor.getColumnIndex("phone");
		int USERID = cursor.getColumnIndex("user_id");

		groupContactVo = new GroupContactVo();
		cursor.moveToFirst();
		groupContactVo.setAvatar(cursor.getString(AVATAR));
		groupContactVo.setGroupId(cursor.getInt(GROUP_ID));
		groupContactVo.setName(cursor.getString(DISPLAY_NAME));
		groupContactVo.setPhone(cursor.getString(PHONE));
		groupContactVo.setDes(cursor.getString(CAR_NUM));
		groupContactVo.setUid(cursor.getInt(USERID));
		// order_id is resolved here and copied into Id, matching the field mapping used in the
		// list reader above.
		int ORDER_ID = cursor.getColumnIndex("order_id");
		groupContactVo.setId(cursor.getInt(ORDER_ID));
		cursor.close();

		return groupContactVo;
	}

	//删除数据
	public int deleteGroupContact(int groupid,int Uid){
		ContentResolver cr = mResolver;
		// Removes the member identified by the same (user_id, group_id) key used for lookup. The
		// method returns the number of rows deleted.
		String where = "user_id="+Uid+" and group_id="+groupid;
		int result = cr.delete(AppStore.Haoyun_Group_Contact.CONTENT_URI, where, null);
		return result;
	}

	//往数据库添加入新增的群成员数据
	public int insertGroupContact(GroupContactVo groupContactVo){
		// Every column is written from the value object. sort_key is reset to an empty string, and
		// order_id comes from getId().
		ContentValues values = new ContentValues();
		values.put("order_id",groupContactVo.getId());
		values.put("avatar", groupContactVo.getAvatar());
		values.put("car_num", groupContactVo.getDes());
		values.put("display_name", groupContactVo.getName());
		values.put("group_id", groupContactVo.getGroupId());
		values.put("phone", groupContactVo.getPhone());
		values.put("sort_key", "");
		values.put("tag", groupContactVo.getTag());
		values.put("user_id", groupContactVo.getUid());

		Uri u = mResolver.insert(AppStore.Haoyun_Group_Contact.CONTENT_URI, values);
		// Returns the new row id, parsed from path segment 1 of the Uri that the provider returns.
		return Integer.parseInt(u.getPathSegments().get(1));
	}

	public int updateGroupContact(GroupContactVo groupContactVo){
		ContentValues values = new ContentValues();
		values.put("order_id", groupContactVo.getId());
		values.put("avatar", groupContactVo.getAvatar());
		values.put("car_num", groupContactVo.getDes());
		values.put("display_name", groupContactVo.getName());
		values.put("group_id", groupContactVo.getGroupId());
		values.put("phone", groupContactVo.getPhone());
		values.put("sort_key", "");
		values.put("tag", groupContactVo.getTag());
		values.put("user_id", groupContactVo.getUid());
		// The update uses the same (user_id, group_id) key as selectGroupContact and rewrites all
		// columns, including order_id and tag, from the value object.
		return mResolver.update(AppStore.Haoyun_Group_Contact.CONTENT_URI, values, "user_id="+groupContactVo.getUid()+" and group_id="+groupContactVo.getGroupId(), null);
	}

	/*
	* 添加群成员数据
	* 已存在的成员更新，不存在的成员插入
	* */
	public int insertGroupContactList(int groupid,List<GroupContactVo> list){
		// For every element, the group id is overwritten with groupid before the lookup, and the
		// method then updates the stored member or inserts a new one. The count includes both
		// paths, so the return value equals the list size, and an empty list returns 0. Each
		// element costs one query plus one write.
		int i = 0;
		for (GroupContactVo vo: list){
			vo.setGroupId(groupid);
			if (selectGroupContact(vo.getUid(),vo.getGroupId()) == null){
				insertGroupContact(vo);
			}else {
				updateGroupContact(vo);
			}
			i++;
		}
		return i;
	}

	public int getLastOrderIdFromGroup(int gid){

		Uri u = AppStore.Haoyun_Group_Contact.CONTENT_URI;
		// A MAX(order_id) projection returns the highest order value stored for the group. order
		// stays 0 if the cursor has no first row.
		Cursor c = mResolver.query(u, new String[]{"MAX(order_id)"}, "group_id="+gid, null, null);
		int order = 0;
		if(c.moveToFirst()){
			order = c.getInt(0);
		}
		c.close();
		return order;
	}

	public int deleteGroupMsgVo(int groupId) {
		ContentResolver cr = mResolver;

		// Deletes every stored message of the group and returns how many rows were removed.
		String where = "group_id="+groupId;
		return cr.delete(AppStore.Haoyun_Group_MSG.CONTENT_URI, where, null);
	}
	
	public int deleteGroupMsgVo(int groupId, int msgId) {
		ContentResolver cr = mResolver;
		
		// Deletes a single message by its _id within the group.
		String where = "group_id="+groupId +" and _id="+msgId;
		return cr.delete(AppStore.Haoyun_Group_MSG.CONTENT_URI, where, null);
	}
	
	public int insertGroupMsgVo(GroupMsgVo vo){
		int result;

		// Duplicates are detected by message_id across the whole group message table, not just
		// this group. A duplicate returns 0 without writing, and otherwise the method returns the
		// new row id.
		if (groupMsgExist(vo.getMessageId())){
			result = 0;
		}else {
			ContentValues values = new ContentValues();
			values.put("group_id", vo.getGroupId());
			values.put("user_id", vo.getUser_id());
			values.put("avatar", vo.getAvatar());
			values.put("display_name", vo.getDisplay_name());
			values.put("msg",vo.getMsg());
			values.put("msg_time",vo.getMsg_time());
			// The boolean is written through ContentValues and read back in getGroupMsgVoList as
			// an int compared with 1.
			values.put("is_me",vo.isIs_me());
			values.put("type",vo.getmType());
			values.put("message_id",vo.getMessageId());

			Uri u = mResolver.insert(AppStore.Haoyun_Group_MSG.CONTENT_URI, values);
			result = Integer.parseInt(u.getPathSegments().get(1));
		}
		return result;
	}

	public boolean messageExist(String msgId, int isMe) {
		// Matches on both the message id and the is_me direction, so the same id counts as a
		// separate message when it is sent and when it is received. The id is bound as an
		// argument, while isMe is written into the text.
		Cursor cur = mResolver.query(AppStore.Haoyun_Msg.CONTENT_URI, AppStore.Haoyun_Msg.COLUMNS, "message_id = ? AND is_me=" + isMe, new String[] { msgId }, null);
		boolean result = false;
		if (cur.moveToFirst()) {
			result = true;
		}
		cur.close();
		return result;
	}

	public boolean groupMessageExist(String msgId, int isMe) {
		// Same check as messageExist, run against the group message table.
		Cursor cur = mResolver.query(AppStore.Haoyun_Group_MSG.CONTENT_URI, AppStore.Haoyun_Group_MSG.COLUMNS, "message_id = ? AND is_me=" + isMe, new String[] { msgId }, null);
		boolean result = false;
		if (cur.moveToFirst()) {
			result = true;
		}
		cur.close();
		return result;
	}

	public List<GroupMsgVo> getGroupMsgVoList(int gid) {

		// Returns an empty list, never null, when no rows exist. Messages come back in ascending
		// msg_time order.
		List<GroupMsgVo> gvo = new ArrayList<GroupMsgVo>();

		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Group_MSG.COLUMNS;

		String where = "group_id="+gid;

		Cursor cursor = cr.query(AppStore.Haoyun_Group_MSG.CONTENT_URI, columnms, where, null, "msg_time ASC");
		if (cursor != null) {
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
			}else {
				int _ID = cursor.getColumnIndex("_id");
				int AVATAR = cursor.getColumnIndex("avatar");
				int DISPLAY_NAME = cursor.getColumnIndex("display_name");
				int MSG = cursor.getColumnIndex("msg");
				int MSG_TIME = cursor.getColumnIndex("msg_time");
				int USER_ID = cursor.getColumnIndex("user_id");
				int ISME = cursor.getColumnIndex("is_me");
				int TYPE = cursor.getColumnIndex("type");

				cursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					GroupMsgVo msg = new GroupMsgVo();
					msg.setId(cursor.getInt(_ID));
					msg.setGroupId(gid);
					msg.setAvatar(cursor.getString(AVATAR));
					msg.setDisplay_name(cursor.getString(DISPLAY_NAME));
					msg.setMsg(cursor.getString(MSG));
					msg.setMsg_time(cursor.getString(MSG_TIME));
					msg.setUser_id(cursor.getInt(USER_ID));
					msg.setmType(cursor.getInt(TYPE));
					// Every message returned here is marked with chat type 9, the group chat type
					// used throughout this class. message_id is not read back in this method.
					msg.setType(9);
					int isme = cursor.getInt(ISME);
					if (isme == 1) {
						msg.setIs_me(true);
					}else {
						msg.setIs_me(false);
					}
					gvo.add(msg);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		return gvo;
	}

	public int insertMsgVo(MsgVo vo) {
		int result;
		// Duplicates are detected by message_id across all private messages. A duplicate returns
		// 0, and otherwise the method returns the new row id.
		if (msgExist(vo.getMessageId())){
			result = 0;
		}else {
			ContentValues values = new ContentValues();
			Log.d("tag","insertmsgVo"+vo.getAvatar());
			values.put("avatar", vo.getAvatar());
			values.put("display_name", vo.getDisplay_name());
			values.put("msg",vo.getMsg());
			values.put("msg_time",vo.getMsg_time());
			values.put("user_id",vo.getUser_id());
			values.put("is_me",vo.isIs_me());
			values.put("type",vo.getmType());
			values.put("message_id", vo.getMessageId());

			Uri u = mResolver.insert(AppStore.Haoyun_Msg.CONTENT_URI, values);
			result = Integer.parseInt(u.getPathSegments().get(1));
		}
		return result;
	}

	public int deleteMsgVo(int uid) {
		ContentResolver cr = mResolver;

		// Deletes the whole stored conversation with this user.
		String where = "user_id="+uid;
		return cr.delete(AppStore.Haoyun_Msg.CONTENT_URI, where, null);
	}

	public int deleteMsgVo(int uid, int id) {
		ContentResolver cr = mResolver;

		// Deletes one message by _id inside the conversation with this user.
		String where = "user_id="+uid+" and _id="+id;
		return cr.delete(AppStore.Haoyun_Msg.CONTENT_URI, where, null);
	}

	public List<MsgVo> getMsgVoList(int userId) {
		// Returns an empty list when nothing is stored. Messages are read in ascending msg_time
		// order.
		List<MsgVo> gvo = new ArrayList<MsgVo>();

		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Msg.COLUMNS;

		String where = "user_id="+userId;
		Cursor cursor = cr.query(AppStore.Haoyun_Msg.CONTENT_URI, columnms, where, null, "msg_time ASC");
		if (cursor != null) {
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
			}else {

				int _ID = cursor.getColumnIndex("_id");
				int AVATAR = cursor.getColumnIndex("avatar");
				int DISPLAY_NAME = cursor.getColumnIndex("display_name");
				int MSG = cursor.getColumnIndex("msg");
				int MSG_TIME = cursor.getColumnIndex("msg_time");
				int USER_ID = cursor.getColumnIndex("user_id");
				int ISME = cursor.getColumnIndex("is_me");
				int TYPE = cursor.getColumnIndex("type");
				int msgId = cursor.getColumnIndex("message_id");


				cursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					MsgVo msg = new MsgVo();
					msg.setId(cursor.getInt(_ID));
					msg.setAvatar(cursor.getString(AVATAR));
					msg.setDisplay_name(cursor.getString(DISPLAY_NAME));
					msg.setMsg(cursor.getString(MSG));
					msg.setMsg_time(cursor.getString(MSG_TIME));
					msg.setUser_id(cursor.getInt(USER_ID));
					msg.setmType(cursor.getInt(TYPE));
					// Every returned message is marked with chat type 1, the one-to-one type.
					// Unlike the group reader, this method also restores message_id.
					msg.setType(1);
					msg.setMessageId(cursor.getString(msgId));
					int isme = cursor.getInt(ISME);
					if (isme == 1) {
						msg.setIs_me(true);
					}else {
						msg.setIs_me(false);
					}
					gvo.add(msg);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		return gvo;
	}

	public int updateNoticeNum(int userId, int type) {
		ContentValues values = new ContentValues();
		// Resets the unread counter of the summary row keyed by (user_id, type) and returns the
		// number of rows changed.
		values.put("notice_num",0);

		return mResolver.update(AppStore.Haoyun_Last_Msg.CONTENT_URI, values, "user_id="+userId+" and type="+type, null);
	}

	public int updateNoticeNum(LastMsgVo vo) {
		// This overload also rewrites the display fields from vo along with resetting the counter.
		// A null vo returns 0 without touching the provider.
		if (vo != null) {
			ContentValues values = new ContentValues();
			values.put("avatar", vo.getAvatar());
			values.put("display_name",vo.getDisplay_name());
			values.put("last_msg",vo.getLast_msg());
			values.put("no_display",vo.isNo_display());
			values.put("notice_num",0);
			values.put("type",vo.getType());

			return mResolver.update(AppStore.Haoyun_Last_Msg.CONTENT_URI, values, "user_id="+vo.getUser_id()+" and type="+vo.getType(), null);
		}else {
			return 0;
		}
	}

	public int updateNotice(int type, int userid, boolean notice) {
		ContentValues values = new ContentValues();
		// Writes the notice flag of the summary row keyed by (user_id, type). getLastMsgNotice
		// reads that flag back.
		values.put("notice", notice);

		return mResolver.update(AppStore.Haoyun_Last_Msg.CONTENT_URI, values, "user_id="+userid+" and type="+type, null);
	}

	public boolean getLastMsgNotice(int type, int id){
		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Last_Msg.COLUMNS;
		// Defaults to true when the cursor is null or no summary row exists. When a row exists,
		// only a stored value of 1 yields true.
		boolean isNotice = true;

		String where = "user_id="+id+" and type="+type;

		Cursor cursor = cr.query(AppStore.Haoyun_Last_Msg.CONTENT_URI, columnms, where, null, null);
		if (cursor == null) {
			return true;
		}
		int count = cursor.getCount();
		if (count <= 0) {
			cursor.close();
			return true;
		}
		int NOTICE = cursor.getColumnIndex("notice");

		cursor.moveToFirst();
		int isnotice = cursor.getInt(NOTICE);
		cursor.close();
		if (isnotice==1) isNotice = true;
		else isNotice = false;
		return isNotice;
	}

	public boolean groupMsgExist(String msgId) {
		// True if any group message row carries this message_id, whatever its group or direction.
		Cursor cursor = mResolver.query(AppStore.Haoyun_Group_MSG.CONTENT_URI, AppStore.Haoyun_Group_MSG.COLUMNS, "message_id=?", new String[] { msgId }, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	public boolean msgExist(String msgId) {
		// True if any private message row carries this message_id, whatever its direction.
		Cursor cursor = mResolver.query(AppStore.Haoyun_Msg.CONTENT_URI, AppStore.Haoyun_Msg.COLUMNS, "message_id=?", new String[] { msgId }, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public int insertLastMsgVo(String avatar, MsgVo vo, boolean isOpen){
		Log.d("tag", "insertLastMsgVo : "+vo.getAvatar());

		LastMsgVo lastVo = null;

		// The summary row for a private chat is keyed by the peer's user id. For chat type 9 it is
		// keyed by the group id, which requires vo to be a GroupMsgVo. For any other type, lastVo
		// stays null and no message row is written, but a summary insert is still attempted
		// further down.
		if (vo.getType() == 1) {
			lastVo = getlastmsg(vo.getUser_id(), vo.getType());
		}else if (vo.getType() == 9) {
			lastVo = getlastmsg(((GroupMsgVo)vo).getGroupId(), 9);
		}

		long oldtime = 0;
		// msg_time must be text holding a whole number of milliseconds, because it is parsed with
		// Long.valueOf.
		long nowtime = Long.valueOf(vo.getMsg_time());

		int number = 0;

		if (lastVo!=null) {

			oldtime = Long.valueOf(lastVo.getLast_msg_time());

			// The gap is converted to whole minutes and truncated. For example, 1,000,000 −
			// 880,000 = 120,000 ms gives 2.0, which becomes 2, and a marker is added. A gap of
			// 119,999 ms gives 1, which fails the l1 > 1 check.
			long l = nowtime-oldtime;
			double d = l*1.0;
			double d1 = d/(60*1000);
			long l1 = (long) d1;

			//两个消息之间时间差超过1分钟 就插进聊天记录
			if (l1 > 1) {

				if (vo.getType() == 1) {
					// 如果是私聊
					MsgVo v = new MsgVo();
					v.setUser_id(vo.getUser_id());
					v.setmType(20);
					v.setMsg_time(vo.getMsg_time());
					v.setType(1);
					number = insertMsgVo(v);

				}
				else if (vo.getType() == 9) {
					// 如果是群聊
					GroupMsgVo gvo = new GroupMsgVo();
					gvo.setUser_id(vo.getUser_id());
					gvo.setmType(20);
					gvo.setMsg_time(vo.getMsg_time());
					gvo.setGroupId(((GroupMsgVo) vo).getGroupId());
					gvo.setType(9);
					number = insertGroupMsgVo(gvo);
				}
			}

		}
		else{
			// When the conversation has no summary row yet, its first stored message is also
			// preceded by a marker row.
			if (vo.getType() == 1) {
				// 如果是私聊
				MsgVo v = new MsgVo();
				v.setUser_id(vo.getUser_id());
				v.setmType(20);
				v.setMsg_time(vo.getMsg_time());
				v.setType(1);
				number = insertMsgVo(v);

			}
			else if (vo.getType() == 9) {
				// 如果是群聊
				GroupMsgVo gvo = new GroupMsgVo();
				gvo.setUser_id(vo.getUser_id());
				gvo.setmType(20);
				gvo.setMsg_time(vo.getMsg_time());
				gvo.setGroupId(((GroupMsgVo) vo).getGroupId());
				gvo.setType(9);
				number = insertGroupMsgVo(gvo);
			}
		}

		// The real message is stored after any marker, so it sorts at or after the marker's
		// timestamp. number is only logged, and the method's return value comes from the summary
		// write.
		if (vo.getType() == 1) {
			number = insertMsgVo(vo);
		}
		else if (vo.getType() == 9) {
			number = insertGroupMsgVo((GroupMsgVo) vo);
		}

		Log.d("tag", "insertMsgVo : "+number);

		int result = 0;

		// A missing summary row gets inserted. An existing row is updated only when the new time
		// is strictly later, so an older or equal-time message is still stored but leaves the
		// summary and unread count unchanged, and the method returns 0.
		if (lastVo == null) {
			result = onlyInsertLastMsgVo(avatar, vo, isOpen);
		}else {
			if (nowtime > oldtime) {
				result = updateLastMsgVo(lastVo.getNotice_num(), avatar, vo, isOpen);
			}
		}

		return result;
	}

	public int deleteLastMsgVo(LastMsgVo vo) {
		ContentResolver cr = mResolver;

		// The row is identified by the same (user_id, type) key used for summary lookups.
		String where = "user_id="+vo.getUser_id()+" and type="+vo.getType();
		return cr.delete(AppStore.Haoyun_Last_Msg.CONTENT_URI, where, null);
	}
	
	/*
	 * 进行插入最后一条聊天消息操作
	 * 1.判断消息类型
	 * 2.添加入数据库
	 * 
	 */
	public int onlyInsertLastMsgVo(String avatar, MsgVo vo, boolean isOpen){
		
//		保证金支付到账,保证金要求退还,保证金已经退款,保证金要求扣留,保证金已经扣留,订车单,抢单
		ContentValues values = new ContentValues();
		// The avatar comes from the parameter, not from vo. The preview text is picked from vo's
		// mType, and unmatched types get a generic text instead of the message body. Several of
		// these labels (e.g. 1001, 1100, 1104) differ from those in updateLastMsgVo, which keeps
		// its own chain, so a label edit in one chain does not reach the other.
		values.put("avatar", avatar);
		values.put("display_name", vo.getDisplay_name());
		if (vo.getmType() == 12) { //最后一条信息是"图片"
			values.put("last_msg", "[图片]");
		}
		else if (vo.getmType() == 13) { //最后一条信息是"地图"
			values.put("last_msg", "[位置]");
		}
		else if (vo.getmType() == 15) { //最后一条信息是"语音"
			values.put("last_msg", "[语音]");
		}
		else if (vo.getmType() == 14) { //最后一条信息是"名片"
			values.put("last_msg", "[名片]");
		}else if (vo.getmType() == 17) { //最后一条信息是"证件"
			values.put("last_msg", "[证件]");
		}else if (vo.getmType() == 18) { //最后一条信息是"视频"
			values.put("last_msg", "[视频]");
		}
		//聊天详情订单信息
		else if (vo.getmType() == 1002) {
			values.put("last_msg", "[抢单]");
		}
		else if (vo.getmType() == 1001) {
			values.put("last_msg", "[订车单]");
		}
		//保证金消息
		else if (vo.getmType() == 1100) {  //保证金等待支付
			values.put("last_msg", "[保证金]支付请求");
		}
		else if (vo.getmType() == 1101) {
			values.put("last_msg", "[保证金]支付成功");
		}
		else if (vo.getmType() == 1103) {  //保证金等待退还
			values.put("last_msg", "[保证金]要求退还");
		}
		else if (vo.getmType() == 1104) {    //保证金已退款
			values.put("last_msg", "[保证金]已退款");
		}
		else if (vo.getmType() == 1105) {     //保证金等待被扣
			values.put("last_msg", "[保证金]要求扣留");
		}
		else if (vo.getmType() == 1106) {
			values.put("last_msg", "[保证金]已扣留");
		}
		else {
			values.put("last_msg", "收到新消息");
		}
		// New summaries start visible, so getListLastMsg, which filters on no_display=0, lists
		// them.
		values.put("no_display", false);
		values.put("last_msg_time", vo.getMsg_time());
		values.put("message_id", vo.getMessageId());
		// The notice flag starts true, the same value getLastMsgNotice assumes when a row is
		// missing.
		values.put("notice", true);
		// The unread count starts at 0 when the chat screen is open and at 1 otherwise.
		if (isOpen) {
			values.put("notice_num", 0);
		}else {
			values.put("notice_num", 1);
		}
		// Types 9 and 2 are both stored as summary type 9, keyed by group id, and both require vo
		// to be a GroupMsgVo. Any other type writes neither user_id nor type.
		if (vo.getType() == 1) { //聊天的主类型 1:一对一 9:群
			values.put("user_id", vo.getUser_id());
			values.put("type", 1);
		}
		else if (vo.getType() == 9 || vo.getType() == 2) {
			values.put("user_id", ((GroupMsgVo) vo).getGroupId());
			values.put("type", 9);
		}
		Log.d("tag", "value : "+values.toString());

		Uri u = mResolver.insert(AppStore.Haoyun_Last_Msg.CONTENT_URI, values);
		// Returns the new summary row id, taken from path segment 1 of the returned Uri.
		return Integer.parseInt(u.getPathSegments().get(1));
	}

	/**
	 * 进行更新最后一条聊天消息操作
	 * 1.判断最后一条消息类型
	 * 判断消息是不是接收到
	 * 判断聊天详情是不是被打开
     * @param noticeNum
     * @param avatar
     * @param vo
     * @param isOpen
     * @return
     */
	public int updateLastMsgVo(int noticeNum, String avatar, MsgVo vo, boolean isOpen){
		ContentValues values = new ContentValues();
		values.put("avatar", avatar);
		values.put("display_name", vo.getDisplay_name());
		// The preview text is picked from mType. After the media, order and deposit codes, type 16
		// gets its own label, a body beginning with "{" is shown as a generic word, and anything
		// else shows the body as-is. Those last two checks call getMsg() on vo.
		if (vo.getmType() == 12) { //最后一条信息是"图片"
			values.put("last_msg", "[图片]");
		}
		else if (vo.getmType() == 13) { //最后一条信息是"地图"
			values.put("last_msg", "[位置]");
		}
		else if (vo.getmType() == 15) { //最后一条信息是"语音"
			values.put("last_msg", "[语音]");
		}
		else if (vo.getmType() == 14) { //最后一条信息是"名片"
			values.put("last_msg", "[名片]");
		}else if (vo.getmType() == 17) { //最后一条信息是"证件"
			values.put("last_msg", "[证件]");
		}else if (vo.getmType() == 18) { //最后一条信息是"视频"
			values.put("last_msg", "[视频]");
		}
		//聊天详情订单信息
		else if (vo.getmType() == 1002) {
			values.put("last_msg", "[抢单]");
		}
		else if (vo.getmType() == 1001) {
			values.put("last_msg", "[成交]");
		}
		//保证金消息
		else if (vo.getmType() == 1100) {  //保证金等待支付
			values.put("last_msg", "[保证金]是否同意支付");
		}
		else if (vo.getmType() == 1101) {
			values.put("last_msg", "[保证金]支付成功");
		}
		else if (vo.getmType() == 1103) {  //保证金等待退还
			values.put("last_msg", "[保证金]请求退还");
		}
		else if (vo.getmType() == 1104) {    //保证金已同意退还
			values.put("last_msg", "[保证金]已同意退还");
		}
		else if (vo.getmType() == 1105) {     //保证金等待被扣
			values.put("last_msg", "[保证金]要求扣留");
		}
		else if (vo.getmType() == 1106) {
			values.put("last_msg", "[保证金]已同意扣留");
		}
		else if (vo.getmType() == 16) {
			values.put("last_msg", "[图文]");
		}
		else if (vo.getMsg().startsWith("{")) {
			values.put("last_msg", "消息");
		}
		else {
			values.put("last_msg", vo.getMsg());
		}
		values.put("message_id", vo.getMessageId());
		values.put("no_display", false);
		values.put("last_msg_time", vo.getMsg_time());
		if (isOpen) {
			values.put("notice_num", 0);
		}else {
			// The count builds on the caller's stored value. For example, a stored 3 becomes 4
			// when the chat is closed, and it drops to 0 when the chat is open.
			values.put("notice_num", noticeNum+1);
		}

		values.put("type", vo.getType());
		// Holds the key written into user_id: the peer id for type 1 and the group id for types 9
		// and 2. It is also used in the where clause together with vo.getType().
		int U_id = 0;
	
		if (vo.getType() == 1) {
			values.put("user_id", vo.getUser_id());
			U_id = vo.getUser_id();
		}else if (vo.getType() == 9 || vo.getType() == 2) {
			values.put("user_id", ((GroupMsgVo) vo).getGroupId());
			U_id = ((GroupMsgVo) vo).getGroupId();
		}
		Log.d("tag", "value : "+values.toString());
		
		// Returns the number of summary rows changed, not a row id.
		int id = mResolver.update(AppStore.Haoyun_Last_Msg.CONTENT_URI, values, "user_id="+U_id+" and type="+vo.getType(), null);
		
		return id;
	}

	/**
	 * 获取最新消息列表
	 * @return
	 */
	public List<LastMsgVo> getListLastMsg() {
		List<LastMsgVo> alllist = new ArrayList<LastMsgVo>();

		ContentResolver cr = mResolver;

		// A narrower projection is used than AppStore's full column list, and it contains only
		// what the list screen reads.
		String[] columnms = new String[]{"user_id","type",
				"notice_num","no_display",
				"last_msg_time","last_msg",
				"display_name","avatar"};
		// Rows keyed by the current user's own id and hidden rows are excluded. GROUP BY user_id
		// and newest-first ordering are carried inside the selection text, and the sortOrder
		// argument is null.
		String where ="user_id!="+ UserController.getUid()+" AND "
				+"no_display=0" +" group by user_id order by last_msg_time DESC";
		Cursor cursor = cr.query(AppStore.Haoyun_Last_Msg.CONTENT_URI, columnms, where, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
			}else {
				int AVATAR = cursor.getColumnIndex("avatar");
				int DISPLAY_NAME = cursor.getColumnIndex("display_name");
				int LAST_MSG = cursor.getColumnIndex("last_msg");
				int LAST_MSG_TIME = cursor.getColumnIndex("last_msg_time");
				int NO_DISPLAY = cursor.getColumnIndex("no_display");
				int NOTICE_NUM = cursor.getColumnIndex("notice_num");
				int USER_ID = cursor.getColumnIndex("user_id");
				int TYPE = cursor.getColumnIndex("type");

				cursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					LastMsgVo lastmsg = new LastMsgVo();
					lastmsg.setAvatar(cursor.getString(AVATAR));
					lastmsg.setDisplay_name(cursor.getString(DISPLAY_NAME));
					lastmsg.setLast_msg(cursor.getString(LAST_MSG));
					lastmsg.setLast_msg_time(cursor.getString(LAST_MSG_TIME));
					lastmsg.setType(cursor.getInt(TYPE));
					int no = cursor.getInt(NO_DISPLAY);
					if (no == 1) {
						lastmsg.setNo_display(true);
					}else {
						lastmsg.setNo_display(false);
					}
					lastmsg.setNotice_num(cursor.getInt(NOTICE_NUM));
					lastmsg.setUser_id(cursor.getInt(USER_ID));
					alllist.add(lastmsg);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		return alllist;
	}

	/**
	 * 获取最后一条消息内容
	 * @param user_id 聊天对象userId
	 * @param type 聊天类型
	 *  1 点对点消息
	 *  9 群消息
     * @return
     */
	public LastMsgVo getlastmsg(int user_id, int type){
		// Returns the first summary row for (user_id, type), or null when none exists.
		// insertLastMsgVo relies on that null to choose between insert and update.
		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Last_Msg.COLUMNS;
		LastMsgVo lastmsg = null;

		String where = "user_id="+user_id+" and type="+type;

		Cursor cursor = cr.query(AppStore.Haoyun_Last_Msg.CONTENT_URI, columnms, where, null, null);
		if (cursor == null) {
			return null;
		}
		int count = cursor.getCount();
		if (count <= 0) {
			cursor.close();
			return null;
		}
		int AVATAR = cursor.getColumnIndex("avatar");
		int DISPLAY_NAME = cursor.getColumnIndex("display_name");
		int LAST_MSG = cursor.getColumnIndex("last_msg");
		int LAST_MSG_TIME = cursor.getColumnIndex("last_msg_time");
		int NO_DISPLAY = cursor.getColumnIndex("no_display");
		int NOTICE_NUM = cursor.getColumnIndex("notice_num");
		int USER_ID = cursor.getColumnIndex("user_id");
		int TYPE = cursor.getColumnIndex("type");

		cursor.moveToFirst();

		lastmsg = new LastMsgVo();
		lastmsg.setAvatar(cursor.getString(AVATAR));
		lastmsg.setDisplay_name(cursor.getString(DISPLAY_NAME));
		lastmsg.setLast_msg(cursor.getString(LAST_MSG));
		lastmsg.setLast_msg_time(cursor.getString(LAST_MSG_TIME));
		lastmsg.setType(cursor.getInt(TYPE));
		int no = cursor.getInt(NO_DISPLAY);
		if (no == 1) {
			lastmsg.setNo_display(true);
		}else {
			lastmsg.setNo_display(false);
		}
		lastmsg.setNotice_num(cursor.getInt(NOTICE_NUM));
		lastmsg.setUser_id(cursor.getInt(USER_ID));

		cursor.close();

		return lastmsg;
	}

	public int getUnreadCount(int user_id, int type){
		String where = "user_id=" + user_id + " and type=" + type;

		int count = 0;

		// Only notice_num is projected. The result is 0 when no summary row exists.
		Cursor cursor = mResolver.query(AppStore.Haoyun_Last_Msg.CONTENT_URI, new String[]{"notice_num"}, where, null, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();

		return count;
	}

	/**
	 * Returns null when the group is not stored.
	 */
	public GroupVo selectGroupByGroupId(int groupId){
		// The group id is set from the argument. The avatar, name and member count come from the
		// first matching row.
		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Group.COLUMNS;


		GroupVo cVo = null;

		String where = "group_id="+groupId;
		Cursor cursor = cr.query(AppStore.Haoyun_Group.CONTENT_URI, columnms, where, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
			}else {
				int COUNT = cursor.getColumnIndex("group_count");
				int AVATAR = cursor.getColumnIndex("group_avatar");
				int DISPLAY_NAME = cursor.getColumnIndex("group_display_name");

				cursor.moveToFirst();

				cVo = new GroupVo();
				cVo.setAvatar(cursor.getString(AVATAR));
				cVo.setDisplay_name(cursor.getString(DISPLAY_NAME));
				cVo.setGroup_id(groupId);
				cVo.setCount(cursor.getInt(COUNT));
				cursor.close();
			}
		}
		return cVo;
	}

	public ContactData selectContactByUserId(int id){
		ContentResolver cr = mResolver;

		String[] columnms = AppStore.Haoyun_Contact.COLUMNS;


		ContactData cVo = null;

		String where = "user_id="+id;
		Cursor cursor = cr.query(AppStore.Haoyun_Contact.CONTENT_URI, columnms, where, null, null);
		// When the local contact table has no row, the lookup falls back to FleetDao, so the
		// result comes from there and may still be null.
		if (cursor == null||!cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			cVo = FleetDao.getInstance().getContactByUid(id);
		}else {
			int AVATAR = cursor.getColumnIndex("avatar");
			int DISPLAY_NAME = cursor.getColumnIndex("display_name");
			int CAR_NUM = cursor.getColumnIndex("car_num");
			int PHONE = cursor.getColumnIndex("phone");

			// The cursor is already positioned by the moveToFirst in the condition, and this
			// second call keeps it on the same row.
			cursor.moveToFirst();

			cVo = new ContactData();
			cVo.setAvatar(cursor.getString(AVATAR));
			cVo.setName(cursor.getString(DISPLAY_NAME));
			cVo.setDes(cursor.getString(CAR_NUM));
			cVo.setPhone(cursor.getString(PHONE));
			// The uid is set from the argument, because only avatar, name, car number and phone
			// are read from the row.
			cVo.setUid(id);

			cursor.close();
		}

		return cVo;

	}

	public int updateMsgBody(String msgId, String body){
		ContentValues values = new ContentValues();
		values.put("msg",body);

		// Only the private message table is updated, with the id bound as an argument. The method
		// returns the number of rows changed.
		return mResolver.update(AppStore.Haoyun_Msg.CONTENT_URI, values, "message_id=?", new String[] { msgId });
	}

	public MsgVo getMsgVoByMsgId(String messageId){
		MsgVo vo = null;
		// Columns are read by fixed position 0 to 8, so the order of AppStore.Haoyun_Msg.COLUMNS
		// must stay id, user id, name, avatar, msg, time, is_me, type, message id. Returns null
		// when no row matches.
		Cursor cursor = mResolver.query(AppStore.Haoyun_Msg.CONTENT_URI, AppStore.Haoyun_Msg.COLUMNS, "message_id=?", new String[] { messageId }, null);
		if (cursor != null&&cursor.moveToFirst()) {
			int id = cursor.getInt(0);
			int user_id = cursor.getInt(1);
			String display_Name = cursor.getString(2);
			String avatar = cursor.getString(3);
			String msg = cursor.getString(4);
			long msg_time = cursor.getLong(5);
			boolean isMe = cursor.getInt(6) == 1;
			int type = cursor.getInt(7);
			// message_id is read as an int and turned back into text for the value object.
			int messageId1 = cursor.getInt(8);

			vo = new MsgVo();
			vo.setId(id);
			vo.setUser_id(user_id);
			vo.setDisplay_name(display_Name);
			vo.setAvatar(avatar);
			vo.setMsg(msg);
			vo.setMsg_time("" + msg_time);
			vo.setIs_me(isMe);
			vo.setmType(type);
			vo.setMessageId("" + messageId1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return vo;
	}

	/**
	 * 进行插入本地消息操作
	 * @param msgVo
	 * @param mType 消息类型
	 * @param isMe
	 */
	public void storeLocalMsg(MsgVo msgVo, int mType, boolean isMe){

		// The value object is modified in place: mType, direction, display name and avatar are all
		// set on the caller's instance.
		msgVo.setmType(mType);

		ContactData vo = selectContactByUserId(msgVo.getUser_id());
		msgVo.setIs_me(isMe);
		if(vo!=null){
			msgVo.setDisplay_name(vo.getName());
			msgVo.setAvatar(vo.getAvatar());
		}else{
			// With no contact found, the user id in text form is shown as the name. For example,
			// user 42 is shown as "42".
			msgVo.setDisplay_name(msgVo.getUser_id() + "");
		}
		// The peer's avatar is captured before the sender's own avatar may replace it. That way
		// the summary row shows the peer, while a message sent by this user carries the user's own
		// avatar.
		String peerAvatar = msgVo.getAvatar();
		if(isMe){
			msgVo.setAvatar(UserController.getAvatar());
		}

		// Always passes isOpen = false, so an existing summary's unread count is incremented, and
		// a new summary starts at 1.
		insertLastMsgVo(peerAvatar, msgVo, false);
	}


	public static MsgVo getLocalMsgVoSample(ContactData contactData, String str, int mType) {
		// Builds an outgoing private message from the current user to the contact. Its timestamp
		// is the current millisecond value as text, and its message id comes from UniqueIdGen.
		MsgVo vo = new MsgVo();
		vo.setMsg(str);
		vo.setType(1);
		vo.setIs_me(true);
		vo.setUser_id(contactData.getUid());
		vo.setmType(mType);
		vo.setAvatar(UserController.getAvatar());
		vo.setDisplay_name(contactData.getName());
		vo.setMsg_time(System.currentTimeMillis() + "");
		vo.setMessageId(UniqueIdGen.nextId() + "");
		return vo;
	}

	/*
   更新数据库内请求信息的返回状态
    */
	public void updateRequestMsgStatus(String messageId, int requestStatus) {

		// The message must exist and its body must be JSON for RequestData. The body is parsed,
		// its status is set, and the reserialized JSON is written back under the same message id.
		MsgVo msgVo = getMsgVoByMsgId(messageId);
		RequestData requestData = JSON.parseObject(msgVo.getMsg(), RequestData.class);
		requestData.setStatus(requestStatus);
		updateMsgBody(messageId, JSON.toJSONString(requestData));
	}

}
