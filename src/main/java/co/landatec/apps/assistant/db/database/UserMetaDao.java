/*
 * Reads and writes per-user last-update times in the AppStore.DataBaseColumns rows whose db_uid
 * equals the uid captured when the instance is built. Each setter updates one time column with
 * ContentResolver.update, and each getter queries that one column and returns 0 when no row
 * matches. Setters only update existing rows, so a time set before a row for this uid exists is
 * not stored and the matching getter keeps returning 0. Because uid is read once in the
 * constructor, an instance keeps addressing the same user even if UserController later reports a
 * different uid.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;

/**  
 * @Description: 用于关联用户和user_meta里的数据
 *    
 */ 
public class UserMetaDao implements IConstants {
	
	private static UserMetaDao mInstance=null;
	private ContentResolver mResolver;
	/**
	 * Fixed at construction; every selection below is built as "db_uid=" plus this value, so uid
	 * 42 selects "db_uid=42".
	 */
	private int uid;
	
	public UserMetaDao(){
		mResolver = MainApplication.getInstance().getContentResolver();
		uid = UserController.getUid();
	}
	
	/**
	 * Returns mInstance when it is non-null, otherwise builds a new UserMetaDao, which reads the
	 * uid current at that moment.
	 */
	public static UserMetaDao getInstance() {
		UserMetaDao dao = mInstance;
		if (dao == null) {
			dao = new UserMetaDao();
		}
		return dao;
	}
	
	/** 设置最后更新时间**/
	public void setContactUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("contact_update", time);
		// Matching no row writes nothing, and the count of updated rows returned by update is
		// discarded.
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	public void setApplyUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("apply_update", time);
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	public void setLoadUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("loads_update", time);
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	public void setManagedFleetsUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("managed_fleets_update", time);
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	public void setJoinedFleetsUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("joined_fleets_update", time);
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	public void setInviteMessageUpdate(long time){
		ContentValues values=new ContentValues();
		values.put("invite_message_update", time);
		mResolver.update(AppStore.DataBaseColumns.CONTENT_URI, values, "db_uid="+uid, null);
	}
	
	/** 读取最后更新时间，无记录时为0 **/
	public long getContactUpdate(){
		// The selection contains no ? placeholder, so "skipInitDb" does not bind to any value in
		// it; only the first row is read, and 0 is returned when no row exists.
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"contact_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
	public long getApplyUpdate(){
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"apply_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
	/**
	 * Reads the plural column loads_update, the same column setLoadUpdate writes.
	 */
	public long getLoadUpdate(){
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"loads_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
	
	public long getManagedFleetsUpdate(){
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"managed_fleets_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
	
	public long getJoinedFleetsUpdate(){
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"joined_fleets_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
	/**
	 * Follows the same read pattern: first matching row's value, or 0 when no row matches, with
	 * the cursor closed on both paths.
	 */
	public long getInviteMessageUpdate(){
		Cursor c = mResolver.query(AppStore.DataBaseColumns.CONTENT_URI, new String[]{"invite_message_update"}, "db_uid="+uid, new String[]{"skipInitDb"}, null);
		if(c.moveToFirst()){
			long time = c.getLong(0);
			c.close();
			return time;
		}else{
			c.close();
			return 0;
		}
	}
}
