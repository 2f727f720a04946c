/*
 * Creates and migrates each per-user SQLite database, with the file name and version chosen by the
 * caller. onCreate builds the per-user tables from the AppStore column and type arrays inside one
 * transaction, using statements built by createTable. onUpgrade and onDowngrade both hand only the
 * old version to handleVersionChange, which passes every table to
 * DatabaseUpgradeHelper.safeUpgrade. An old version of 8 or lower also clears two UserMetaDao
 * values and may queue a fleet sync job.
 */
package co.landatec.apps.assistant.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.lib.job.BaseSyncDataJob;

/**
 * 数据库的创建、升级。
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper implements IConstants
{

    /** The Constant TAG. */
    private static final String TAG = "DatabaseHelper";

    /** The m context. */
    private final Context mContext;

    /**
     * The name becomes the database file name; a null factory means the default cursor is used.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        Log.v(TAG, "start createTable");
        // Every call below passes true, so each statement uses IF NOT EXISTS and leaves an
        // existing table unchanged.
        sqlitedatabase.beginTransaction();

        sqlitedatabase.execSQL(createTable("haoyun_contact", AppStore.Haoyun_Contact.COLUMNS,
                AppStore.Haoyun_Contact.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_last_msg", AppStore.Haoyun_Last_Msg.COLUMNS,
                AppStore.Haoyun_Last_Msg.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_msg", AppStore.Haoyun_Msg.COLUMNS, AppStore.Haoyun_Msg.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_group", AppStore.Haoyun_Group.COLUMNS, AppStore.Haoyun_Group.TYPES,
                true));
        sqlitedatabase.execSQL(createTable("haoyun_group_msg", AppStore.Haoyun_Group_MSG.COLUMNS,
                AppStore.Haoyun_Group_MSG.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_group_contact", AppStore.Haoyun_Group_Contact.COLUMNS,
                AppStore.Haoyun_Group_Contact.TYPES, true));
        sqlitedatabase.execSQL(createTable("ss_location", AppStore.SS_LOCATION.COLUMNS, AppStore.SS_LOCATION.TYPES,
                true));
        sqlitedatabase.execSQL(createTable("haoyun_load_contact", AppStore.Haoyun_Load_Contact.COLUMNS,
                AppStore.Haoyun_Load_Contact.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_load_msg", AppStore.Haoyun_Load_Msg.COLUMNS,
                AppStore.Haoyun_Load_Msg.TYPES, true));
        sqlitedatabase.execSQL(createTable("history_city", AppStore.History_City.COLUMNS, AppStore.History_City.TYPES,
                true));
        sqlitedatabase.execSQL(createTable("haoyun_load_data", AppStore.Haoyun_Load_Data.COLUMNS,
                AppStore.Haoyun_Load_Data.TYPES, true));

        sqlitedatabase.execSQL(createTable("haoyun_fleet", AppStore.Haoyun_Fleet.COLUMNS, AppStore.Haoyun_Fleet.TYPES,
                true));
        sqlitedatabase.execSQL(createTable("haoyun_fleet_contact", AppStore.Haoyun_Fleet_Contact.COLUMNS,
                AppStore.Haoyun_Fleet_Contact.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_user_online", AppStore.Haoyun_User_Online.COLUMNS,
                AppStore.Haoyun_User_Online.TYPES, true));
        sqlitedatabase.execSQL(createTable("haoyun_invite_message", AppStore.Haoyun_Invite_Message.COLUMNS,
                AppStore.Haoyun_Invite_Message.TYPES, true));

        sqlitedatabase.execSQL(createTable("haoyun_load_apply", AppStore.Haoyun_Load_Apply.COLUMNS,
                AppStore.Haoyun_Load_Apply.TYPES, true));

        sqlitedatabase.setTransactionSuccessful();
        sqlitedatabase.endTransaction();
        Log.v(TAG, "end createTable");
    }

    /**
     * onDowngrade:降级
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Overriding this replaces SQLiteOpenHelper's default of throwing on a downgrade, so going
        // down a version runs the same path as going up.
        if( oldVersion != newVersion ) {
            handleVersionChange(db, oldVersion);
        }
    }

    /**
     * onUpgrade:升级
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // newVersion matters only for this inequality check; handleVersionChange receives the old
        // version alone.
        if( oldVersion != newVersion ) {
            handleVersionChange(db, oldVersion);
        }
    }

    /**
     * Creates the table.
     * 
     * @param tableName
     *            the table name
     * @param columns
     *            the columns
     * @param types
     *            the types
     * @param create_if_not_exists
     *            true to add IF NOT EXISTS
     * @return the string
     */
    private String createTable(String tableName, String columns[], String types[], boolean create_if_not_exists)
    {
        // Null arguments, arrays of different lengths or empty arrays throw
        // IllegalArgumentException before any SQL is built.
        if( ( tableName == null ) || ( columns == null ) || ( types == null ) || ( types.length != columns.length )
                || ( types.length == 0 ) ) {
            throw new IllegalArgumentException("Invalid parameters for creating table " + tableName);
        } else {
            StringBuilder stringbuilder = new StringBuilder(create_if_not_exists ? "CREATE TABLE IF NOT EXISTS "
                    : "CREATE TABLE ");
            stringbuilder.append(tableName);
            stringbuilder.append(" (");
            int i = 0;
            // For example, table t with columns {"id","name"} and types {"INTEGER","TEXT"} and
            // true gives "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT);".
            for (int j = columns.length; i < j; i++)
            {
                if( i > 0 )
                    stringbuilder.append(", ");
                stringbuilder.append(columns[i]).append(' ').append(types[i]);
            }

            stringbuilder.append(");");
            return stringbuilder.toString();
        }
    }

    /**
     * handle version change
     * 
     * @param db
     * @param version
     */
    private void handleVersionChange(SQLiteDatabase db, int version)
    {
        Log.v(TAG, "handleVersionChange");

        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_contact", AppStore.Haoyun_Contact.COLUMNS,
                AppStore.Haoyun_Contact.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_last_msg", AppStore.Haoyun_Last_Msg.COLUMNS,
                AppStore.Haoyun_Last_Msg.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_msg", AppStore.Haoyun_Msg.COLUMNS, AppStore.Haoyun_Msg.TYPES,
                false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_msg", AppStore.Haoyun_Load_Msg.COLUMNS,
                AppStore.Haoyun_Load_Msg.TYPES, false);
        // commondb is passed here, although onCreate builds no table with that name.
        DatabaseUpgradeHelper.safeUpgrade(db, "commondb", AppStore.DataBaseColumns.COLUMNS,
                AppStore.DataBaseColumns.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "history_city", AppStore.History_City.COLUMNS,
                AppStore.History_City.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "ss_location", AppStore.SS_LOCATION.COLUMNS, AppStore.SS_LOCATION.TYPES,
                false);

        // For example, old version 8 moving to 11 takes this branch, while old version 9, 10 or a
        // downgrade from 12 takes the else branch.
        if( version <= 8 ) {
            // These four tables are the only ones whose last safeUpgrade argument is ever true.
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_data", AppStore.Haoyun_Load_Data.COLUMNS,
                    AppStore.Haoyun_Load_Data.TYPES, true);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_contact", AppStore.Haoyun_Load_Contact.COLUMNS,
                    AppStore.Haoyun_Load_Contact.TYPES, true);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_fleet", AppStore.Haoyun_Fleet.COLUMNS,
                    AppStore.Haoyun_Fleet.TYPES, true);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_fleet_contact", AppStore.Haoyun_Fleet_Contact.COLUMNS,
                    AppStore.Haoyun_Fleet_Contact.TYPES, true);

            // Sets the managed-fleets and load values kept by UserMetaDao to 0L.
            UserMetaDao userMetaDao = new UserMetaDao();
            userMetaDao.setManagedFleetsUpdate(0L);
            userMetaDao.setLoadUpdate(0L);

            // The static isLocked flag is set before the job is added, so a second version change
            // does not queue another SyncFleetsJob while the flag stays true.
            if( !SyncFleetsJob.isLocked ) {
                SyncFleetsJob.isLocked = true;
                MainApplication.getJobManager().addJobInBackground(new SyncFleetsJob(BaseSyncDataJob.MID));
            }
        } else {
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_data", AppStore.Haoyun_Load_Data.COLUMNS,
                    AppStore.Haoyun_Load_Data.TYPES, false);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_contact", AppStore.Haoyun_Load_Contact.COLUMNS,
                    AppStore.Haoyun_Load_Contact.TYPES, false);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_fleet", AppStore.Haoyun_Fleet.COLUMNS,
                    AppStore.Haoyun_Fleet.TYPES, false);
            DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_fleet_contact", AppStore.Haoyun_Fleet_Contact.COLUMNS,
                    AppStore.Haoyun_Fleet_Contact.TYPES, false);
        }

        // The remaining tables always get false, whatever the old version.
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_group", AppStore.Haoyun_Group.COLUMNS,
                AppStore.Haoyun_Group.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_group_msg", AppStore.Haoyun_Group_MSG.COLUMNS,
                AppStore.Haoyun_Group_MSG.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_group_contact", AppStore.Haoyun_Group_Contact.COLUMNS,
                AppStore.Haoyun_Group_Contact.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_user_online", AppStore.Haoyun_User_Online.COLUMNS,
                AppStore.Haoyun_User_Online.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_invite_message", AppStore.Haoyun_Invite_Message.COLUMNS,
                AppStore.Haoyun_Invite_Message.TYPES, false);
        DatabaseUpgradeHelper.safeUpgrade(db, "haoyun_load_apply", AppStore.Haoyun_Load_Apply.COLUMNS,
                AppStore.Haoyun_Load_Apply.TYPES, false);
    }

}
