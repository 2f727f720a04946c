/*
 * Sends each content URI operation to one of two SQLite databases: ids above 100 (only commondb,
 * id 101) go to the shared database taken from MainApplication in onCreate, and all other ids go
 * to a per-user database opened through DatabaseHelper. StoreUtil turns the URI into a table id
 * and name, and an unknown URI gives null or 0 without touching either database. A commondb query
 * that matches exactly one row, or a commondb insert that creates a row, swaps the per-user helper
 * to a database named by that login's id. The query, insert and bulkInsert methods open the helper
 * when it is null, but delete and update do not, so one of those three must run before them.
 */
package co.landatec.apps.assistant.db.contentProvider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.database.DatabaseHelper;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;

/**
 * AppDataProvider-对多个表进行数据操作。
 * 
 */
public class AppDataProvider extends ContentProvider implements IConstants
{
    private static final String TAG = "AppDataProvider";

    /**
     * Helper for the per-user database. It is opened lazily on the first per-user query, insert or
     * batch, replaced after a commondb login row, and closed by resetDatabase().
     */
    private SQLiteOpenHelper userDbHelper;

    /**
     * Shared database used for every id above 100; it is set once in onCreate and is never
     * reopened here.
     */
    private SQLiteDatabase mDatabase;

    private Context mContext;

    public AppDataProvider() {
    }

    /**
     * Returns false when the application supplies no database, which tells the platform that the
     * provider failed to start.
     */
    @Override
    public boolean onCreate()
    {
        mContext = getContext();
        MainApplication sApplication = MainApplication.getInstance(mContext);
        mDatabase = sApplication.getSQLiteDatabase();
        return ( mDatabase != null );
    }

    /**
     * Rows always go to the per-user database, opened as query and insert open it.
     */
    @SuppressLint("InlinedApi")
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        // getTableId gives -1 for a null or unmatched URI, so table is null and the method returns
        // 0 without writing.
        int table_id = StoreUtil.getTableId(uri);
        String table = StoreUtil.getTableNameById(table_id);
        int count = 0;
        if( userDbHelper == null ) {
            // The file name is the current uid as text, and version 11 is passed at every place
            // that builds a helper.
            userDbHelper = new DatabaseHelper(getContext(), "" + UserController.getUid(), 11);
        }
        SQLiteDatabase db = userDbHelper.getWritableDatabase();
        // A null table or null array returns 0, although the per-user database has already been
        // opened above.
        if( ( table != null ) && ( values != null ) ) {
            db.beginTransaction();
            for (ContentValues v : values)
            {
                // The marker key selects replace over insert and is removed first so that it is
                // not written as a column.
                if( v.containsKey("__sql_insert_or_replace__") ) {
                    v.remove("__sql_insert_or_replace__");
                    db.replace(table, null, v);
                } else {
                    db.insert(table, null, v);
                }
                // Counts every value handled, whether the insert or replace succeeded or returned
                // -1.
                ++count;
            }
            // All rows share one transaction, and it commits only because setTransactionSuccessful
            // runs before endTransaction.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return count;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        try {
            int table_id = StoreUtil.getTableId(uri);
            String table = StoreUtil.getTableNameById(table_id);
            if( table == null )
                return null;
            Cursor cursor;
            // Id 101 is the only registered id above 100, so this branch always reads commondb
            // from the shared database.
            if( table_id > 100 ) {// 通用表
                // A first argument of "skipInitDb" runs the query with no bound arguments, and it
                // also stops the helper switch below.
                if( selectionArgs[0].equals("skipInitDb") ) {
                    cursor = mDatabase.query(table, projection, selection, null, null, null, sortOrder);
                } else {
                    cursor = mDatabase.query(table, projection, selection, selectionArgs, null, null, sortOrder);
                }
                // Only a result of exactly one row can change which per-user database is open.
                if( ( table_id == 101 ) && ( cursor != null ) && ( cursor.getCount() == 1 ) ) {
                    // The open helper stays while the user is the same, as other threads may be using it.
                    String name = "" + selectionArgs[0];
                    // For example, with the helper named "42" and args {"57"} matching one row,
                    // "42" is closed and "57" is opened; with args {"42"} nothing changes.
                    if( !selectionArgs[0].equals("skipInitDb") && ( userDbHelper == null || !name.equals(userDbHelper.getDatabaseName()) ) ) {
                        if( userDbHelper != null ) {
                            userDbHelper.close();
                        }
                        // SQLiteOpenHelper does not open the file until a readable or writable
                        // database is requested.
                        userDbHelper = new DatabaseHelper(getContext(), name, 11);
                    }
                }
            } else {
                // Per-user reads fall back to the database named by UserController.getUid() when
                // no helper has been set by a login.
                if( userDbHelper == null ) {
                    userDbHelper = new DatabaseHelper(getContext(), "" + UserController.getUid(), 11);
                }
                SQLiteDatabase db = userDbHelper.getReadableDatabase();
                cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            }
            return cursor;
        } catch (SQLException e) {
            // SQLException is wrapped in an unchecked IllegalStateException, so callers see a
            // runtime error instead of null.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri)
    {
        // Gives null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        try {
            int table_id = StoreUtil.getTableId(uri);
            String table = StoreUtil.getTableNameById(table_id);
            if( table == null )
                return null;
            // Stays -1 when insert or replace fails, giving a returned URI that ends in "/-1".
            long insert_id = -1;
            if( table_id > 100 ) {// 通用表
                if( values.containsKey("__sql_insert_or_replace__") ) {
                    values.remove("__sql_insert_or_replace__");
                    insert_id = mDatabase.replace(table, null, values);
                } else {
                    insert_id = mDatabase.insert(table, null, values);
                }
                // String concatenation turns a missing db_uid into the text "null".
                String name = "" + values.get("db_uid");
                // Only a commondb row with a positive row id switches the helper, and only when
                // the name differs from the open one.
                if( ( table_id == 101 ) && ( insert_id > 0 ) && ( userDbHelper == null || !name.equals(userDbHelper.getDatabaseName()) ) ) {
                    if( userDbHelper != null ) {
                        userDbHelper.close();
                    }
                    userDbHelper = new DatabaseHelper(getContext(), name, 11);
                }
            } else {
                if( userDbHelper == null ) {
                    userDbHelper = new DatabaseHelper(getContext(), "" + UserController.getUid(), 11);
                }
                SQLiteDatabase db = userDbHelper.getWritableDatabase();
                if( values.containsKey("__sql_insert_or_replace__") ) {
                    values.remove("__sql_insert_or_replace__");
                    insert_id = db.replace(table, null, values);
                } else {
                    insert_id = db.insert(table, null, values);
                }
            }
            // For example, row 7 inserted through .../commondb gives .../commondb/7.
            return Uri.withAppendedPath(uri, String.valueOf(insert_id));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        try {
            int table_id = StoreUtil.getTableId(uri);
            String table = StoreUtil.getTableNameById(table_id);
            if( table == null )
                return 0;
            int count;
            if( table_id > 100 ) {
                count = mDatabase.delete(table, selection, selectionArgs);
            } else {
                // Uses the helper as it stands, which requires an earlier query, insert or
                // bulkInsert to have opened it.
                SQLiteDatabase db = userDbHelper.getWritableDatabase();
                count = db.delete(table, selection, selectionArgs);
            }
            return count;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        try {
            int count = 0;
            int table_id = StoreUtil.getTableId(uri);
            String table = StoreUtil.getTableNameById(table_id);
            // A URI with no table skips both databases and returns 0.
            if( table != null ) {
                if( table_id > 100 ) {// 通用表
                    count = mDatabase.update(table, values, selection, selectionArgs);
                } else {
                    // Like delete, this relies on the per-user helper already existing.
                    SQLiteDatabase db = userDbHelper.getWritableDatabase();
                    count = db.update(table, values, selection, selectionArgs);
                }
            }
            return count;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes and drops the per-user helper so that the next query, insert or bulkInsert reopens it
     * from the current uid; it must only be called while a helper exists.
     */
    public void resetDatabase()
    {
        userDbHelper.close();
        userDbHelper = null;
    }

}
