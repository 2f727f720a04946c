package co.landatec.apps.assistant.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.landatec.apps.assistant.db.contentProvider.AppStore;

/**
 * Creates and upgrades the shared database (haoyun.db), which holds only commondb: one row per user
 * who logged in on this device, naming that user's own database and keeping the last sync times.
 */
public class CommonSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "CommonSQLiteOpenHelper";

    public CommonSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "create " + AppStore.DataBaseColumns.TABLE_NAME);
        db.execSQL(createTable(AppStore.DataBaseColumns.TABLE_NAME, AppStore.DataBaseColumns.COLUMNS,
                AppStore.DataBaseColumns.TYPES));
    }

    /**
     * Rebuilds commondb to the current columns, carrying its rows over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
        DatabaseUpgradeHelper.safeUpgrade(db, AppStore.DataBaseColumns.TABLE_NAME, AppStore.DataBaseColumns.COLUMNS,
                AppStore.DataBaseColumns.TYPES, false);
    }

    /**
     * Example: ("t", {"a","b"}, {"TEXT","INTEGER"}) gives "CREATE TABLE IF NOT EXISTS t (a TEXT, b INTEGER);".
     */
    private String createTable(String tableName, String[] columns, String[] types) {
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(tableName);
        stringBuilder.append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(columns[i]).append(' ').append(types[i]);
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }
}
