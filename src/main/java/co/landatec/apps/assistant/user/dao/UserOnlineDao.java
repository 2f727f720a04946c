package co.landatec.apps.assistant.user.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;

import java.util.List;

/**
 * 用户在线状态Dao. One row per user in the per-user table haoyun_user_online: 1 online, 0 offline.
 * A user without a row counts as offline.
 */
public class UserOnlineDao {

    private ContentResolver mResolver;

    public UserOnlineDao() {
        mResolver = MainApplication.getInstance().getContentResolver();
    }

    /**
     * Stores the state of one user, replacing the row it had.
     */
    public void addUserOnline(int uid, int isOnline) {
        ContentValues values = new ContentValues();
        values.put(AppStore.Haoyun_User_Online.USER_ID, uid);
        values.put(AppStore.Haoyun_User_Online.IS_ONLINE, isOnline);
        values.put("__sql_insert_or_replace__", true);
        mResolver.insert(AppStore.Haoyun_User_Online.CONTENT_URI, values);
    }

    /**
     * Marks every listed user online in one batch.
     */
    public void addUserOnline(List<Integer> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        ContentValues[] values = new ContentValues[uids.size()];
        for (int i = 0; i < uids.size(); i++) {
            ContentValues value = new ContentValues();
            value.put(AppStore.Haoyun_User_Online.USER_ID, uids.get(i));
            value.put(AppStore.Haoyun_User_Online.IS_ONLINE, 1);
            value.put("__sql_insert_or_replace__", true);
            values[i] = value;
        }
        mResolver.bulkInsert(AppStore.Haoyun_User_Online.CONTENT_URI, values);
    }

    /**
     * Returns 1 when the user is online, else 0.
     */
    public int getUserOnline(int uid) {
        int isOnline = 0;
        Cursor cursor = mResolver.query(AppStore.Haoyun_User_Online.CONTENT_URI,
                new String[]{AppStore.Haoyun_User_Online.IS_ONLINE},
                AppStore.Haoyun_User_Online.USER_ID + " = ?", new String[]{String.valueOf(uid)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isOnline = cursor.getInt(0);
            }
            cursor.close();
        }
        return isOnline;
    }

    /**
     * Marks every user offline, as when the IM connection is (re)made or closed.
     */
    public void resetAll() {
        ContentValues values = new ContentValues();
        values.put(AppStore.Haoyun_User_Online.IS_ONLINE, 0);
        mResolver.update(AppStore.Haoyun_User_Online.CONTENT_URI, values, null, null);
    }
}
