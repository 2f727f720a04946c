package co.landatec.apps.lib.http.asynchronousHttp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * The entries of CacheManager's files: one row per file id with the url and user it was stored
 * for, when it was stored and whether it was finished.
 */
public class CacheDbManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "cache_entries";
    private static final String FIELD_ID = "id";
    private static final String FIELD_URL = "url";
    private static final String FIELD_USER = "user";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String FIELD_DONE = "done";

    public CacheDbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FIELD_URL + " TEXT, " + FIELD_USER + " TEXT, " + FIELD_TIMESTAMP + " INTEGER, "
                + FIELD_DONE + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records a new, not yet finished entry.
     *
     * @return the id that names the entry's file
     */
    public synchronized long newEntry(String url, String user) {
        ContentValues values = new ContentValues();
        values.put(FIELD_URL, url);
        values.put(FIELD_USER, user);
        values.put(FIELD_TIMESTAMP, System.currentTimeMillis());
        values.put(FIELD_DONE, 0);
        long id = getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            throw new RuntimeException("Could not create a cache entry for " + url);
        }
        return id;
    }

    public synchronized void setEntryDone(long id) {
        ContentValues values = new ContentValues();
        values.put(FIELD_DONE, 1);
        getWritableDatabase().update(TABLE, values, FIELD_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Of the given file ids, those whose files may go: the ones without a finished entry and the
     * ones stored more than maxAge ms ago. The entries of the latter are removed.
     */
    public synchronized LinkedList<Long> getFilesToPrune(HashSet<Long> currentFiles, long maxAge) {
        LinkedList<Long> toPrune = new LinkedList<>();
        SQLiteDatabase db = getWritableDatabase();
        long oldest = System.currentTimeMillis() - maxAge;
        HashSet<Long> keep = new HashSet<>();
        Cursor cursor = db.query(TABLE, new String[]{FIELD_ID, FIELD_TIMESTAMP},
                FIELD_DONE + " = 1", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (cursor.getLong(1) < oldest) {
                    if (currentFiles.contains(id)) {
                        toPrune.add(id);
                    }
                    db.delete(TABLE, FIELD_ID + " = ?", new String[]{String.valueOf(id)});
                } else {
                    keep.add(id);
                }
            }
        } finally {
            cursor.close();
        }
        for (Long id : currentFiles) {
            if (!keep.contains(id) && !toPrune.contains(id)) {
                toPrune.add(id);
            }
        }
        return toPrune;
    }
}
