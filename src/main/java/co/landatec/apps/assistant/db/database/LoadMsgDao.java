/*
 * Stores and reads per-load chat messages through the application's ContentResolver against the
 * AppStore.Haoyun_Load_Msg content URI. insertLoadMsgVo writes one MsgVo under a load id and
 * returns the new row id taken from the URI the provider returns. loadMessageExist tests for a row
 * by message_id and is_me flag. getMsgVoList reads back every row for one user and load as MsgVo
 * objects.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.model.MsgVo;

import java.util.ArrayList;
import java.util.List;

public class LoadMsgDao {
	/**
	 * Obtained once in the constructor from the MainApplication instance and shared by every
	 * method.
	 */
	private ContentResolver mResolver;

	public LoadMsgDao() {
		mResolver = MainApplication.getInstance().getContentResolver();
	}

	/**
	 * insert msgvo By MsgVo
	 * 
	 * */
	public int insertLoadMsgVo(MsgVo vo, int load_id) {
		ContentValues values = new ContentValues();
		Log.d("tag", "insertmsgVo" + vo.getAvatar());
		values.put("load_id", load_id);
		values.put("avatar", vo.getAvatar());
		values.put("display_name", vo.getDisplay_name());
		values.put("msg", vo.getMsg());
		values.put("msg_time", vo.getMsg_time());
		values.put("user_id", vo.getUser_id());

		// The boolean is written as is; getMsgVoList treats only a stored 1 as true when reading
		// it back.
		values.put("is_me", vo.isIs_me());
		values.put("type", vo.getmType());
		values.put("message_id", vo.getMessageId());
		Uri uri = mResolver.insert(AppStore.Haoyun_Load_Msg.CONTENT_URI, values);
		// Expects the returned URI's second path segment to be the numeric row id, so a path such
		// as /msg/57 yields 57; a non-numeric segment makes parseInt throw NumberFormatException.
		int msg_id = Integer.parseInt(uri.getPathSegments().get(1));
		return msg_id;
	}

	/**
	 * 判断某条消息是否存在
	 * 
	 * */
	public boolean loadMessageExist(String messageID, int is_me) {
		Cursor cur = mResolver.query(AppStore.Haoyun_Load_Msg.CONTENT_URI, AppStore.Haoyun_Load_Msg.COLUMNS,
				"message_id = ? AND is_me=?", new String[] { messageID, String.valueOf(is_me) }, null);

		// Any matching row gives true, and the cursor is closed on both branches before returning.
		if (cur.moveToFirst()) {
			cur.close();
			return true;
		} else {
			cur.close();
			return false;
		}
	}

	/**
	 * 
	 * getMsgVoList
	 * 
	 * @param loadId
	 * @param userId
	 * @return
	 * @Return List<MsgVo>
	 */
	public List<MsgVo> getMsgVoList(int loadId , int userId) {
		MsgVo vo = null;
		List<MsgVo> msgVoList = new ArrayList<MsgVo>();
		String[] coloumns = AppStore.Haoyun_Load_Msg.COLUMNS;
		// The ints are concatenated into the selection with no bound arguments, so userId 5 and
		// loadId 12 give "user_id=5 and load_id = 12".
		String whereClause = "user_id=" + userId + " and load_id = " + loadId;
		Cursor cur = mResolver.query(AppStore.Haoyun_Load_Msg.CONTENT_URI, coloumns, whereClause, null, null);
		final int count;
		// A null cursor or an empty result both return the empty list, and only the non-null
		// cursor is closed.
		if (cur == null) {
			return msgVoList;
		} else {
			count = cur.getCount();
		}
		if (count <= 0) {
			cur.close();
			return msgVoList;
		}
		int _idCol = cur.getColumnIndex("_id");
		int avatarCol = cur.getColumnIndex("avatar");
		int display_nameCol = cur.getColumnIndex("display_name");
		int msgCol = cur.getColumnIndex("msg");
		int msgTimeCol = cur.getColumnIndex("msg_time");
		int userIdCol = cur.getColumnIndex("user_id");
		int isMeCol = cur.getColumnIndex("is_me");
		int typeCol = cur.getColumnIndex("type");
		cur.getColumnIndex("load_id");

		cur.moveToFirst();

		for (int i = 0; i < count; i++)
		{
			vo = new MsgVo();
			vo.setId(cur.getInt(_idCol));
			vo.setAvatar(cur.getString(avatarCol));
			vo.setDisplay_name(cur.getString(display_nameCol));
			vo.setMsg(cur.getString(msgCol));
			vo.setMsg_time(cur.getString(msgTimeCol));
			vo.setUser_id(cur.getInt(userIdCol));
			vo.setmType(cur.getInt(typeCol));
			// Every row read here gets type 1, while the stored type column goes into mType.
			vo.setType(1);
			// Only 1 maps to true; 0 or any other value gives false.
			int isMeValue = cur.getInt(isMeCol);
			if (isMeValue == 1) {
				vo.setIs_me(true);
			} else {
				vo.setIs_me(false);
			}
			msgVoList.add(vo);
			cur.moveToNext();
		}
		cur.close();
		return msgVoList;

	}
}
