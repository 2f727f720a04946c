package co.landatec.apps.assistant.db.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The data database that ships with the app (data.db): districts (SS_DISTRICT_TABLE), traffic-penalty
 * cities (SS_WZCS) and the city search list (city). It is built from assets/data.sql, one SQL
 * statement per line, and only read afterwards.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    public static final String DB_NAME = "data.db";

    private static final int DB_VERSION = 1;

    /** The asset the tables and rows come from. */
    private static final String DATA_SQL = "data.sql";

    /** One row per town, carrying its city and province. */
    public static final String SS_DISTRICT_TABLE = "ss_district";

    /** One row per city that the penalty query knows, with the vehicle numbers it needs. */
    public static final String SS_WZCS = "ss_wzcs";

    private static final String CITY_TABLE = "city";

    private final Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Builds the data database on first use. Once its file exists this does nothing.
     */
    public static void createDataBase(Context context) {
        if (context.getDatabasePath(DB_NAME).exists()) {
            return;
        }
        DBHelper helper = new DBHelper(context);
        helper.getWritableDatabase();
        helper.close();
    }

    /**
     * Runs assets/data.sql. Lines that are empty or start with "--" are skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "start createDataBase");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DATA_SQL), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("--")) {
                    continue;
                }
                db.execSQL(line);
            }
        } catch (IOException e) {
            throw new SQLException("cannot read " + DATA_SQL, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v(TAG, "end createDataBase");
    }

    /**
     * The data only comes from the asset, so a new version builds the tables again from it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SS_DISTRICT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SS_WZCS);
        db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
        onCreate(db);
    }
}
