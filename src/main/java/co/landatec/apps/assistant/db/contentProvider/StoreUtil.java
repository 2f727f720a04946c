/*
 * Maps content URIs under the app's authority to integer table ids, and maps those ids back to the
 * table text that AppDataProvider passes to SQLite. The two lookups must stay in step: each path
 * added to the matcher is the same string that getTableNameById returns for its id. Ids 1 to 20
 * are per-user tables and 101 is the shared commondb, while ids 7, 9 and 14 appear in neither
 * lookup. Id 18 names a join expression instead of one table, so a query on it reads joined rows
 * from two tables.
 */
package co.landatec.apps.assistant.db.contentProvider;

import android.content.UriMatcher;
import android.net.Uri;

import co.landatec.apps.assistant.util.IConstants;

/**
 * 数据库Table操作：获取、查询Name
 * 
 */
public class StoreUtil implements IConstants
{

    /** The Constant CONTENT_PROVIDER_URI_MATCHER. URI对象 */
    private static final UriMatcher CONTENT_PROVIDER_URI_MATCHER;

    static {
        // The argument is the code for the root node, so -1 matches both an unmatched URI and the
        // null case in getTableId.
        CONTENT_PROVIDER_URI_MATCHER = new UriMatcher(-1);
        // 101 is the single id above 100, and AppDataProvider sends that id to the shared
        // database.
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "commondb", 101);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_contact", 1);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_last_msg", 2);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_msg", 3);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_group", 4);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "ss_location", 8);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_group_msg", 5);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_group_contact", 6);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_load_contact", 10);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_load_msg", 11);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "history_city", 12);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_load_data", 13);

        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_fleet", 15);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_fleet_contact", 16);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_user_online", 17);
        // The path is the whole join text, so a caller must build the URI with exactly this string
        // as its path to reach id 18.
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant",
                "haoyun_fleet f LEFT JOIN haoyun_fleet_contact fc ON fc.fleet_id = f.fleetId ", 18);
        CONTENT_PROVIDER_URI_MATCHER
                .addURI("co.landatec.apps.assistant", "haoyun_invite_message", 19);
        CONTENT_PROVIDER_URI_MATCHER.addURI("co.landatec.apps.assistant", "haoyun_load_apply", 20);
    }

    /**
     * Gets the table id.
     * 
     * @param uri
     *            the uri
     * @return the table id
     */
    public static int getTableId(Uri uri)
    {
        // A null URI returns -1 without calling the matcher, the same value an unmatched URI gets.
        if( uri == null )
            return -1;
        else
            return CONTENT_PROVIDER_URI_MATCHER.match(uri);
    }

    /**
     * Gets the table name by his id.
     * 
     * @param tableId
     *            the table id
     * @return the table name by id
     */
    public static String getTableNameById(int tableId)
    {
        String tableName;
        // Any id not listed here, including -1, falls to default and yields null, which callers
        // read as "no table".
        switch (tableId) {
        case 1:
            tableName = "haoyun_contact";
            break;
        case 2:
            tableName = "haoyun_last_msg";
            break;
        case 3:
            tableName = "haoyun_msg";
            break;
        case 4:
            tableName = "haoyun_group";
            break;
        case 5:
            tableName = "haoyun_group_msg";
            break;
        case 6:
            tableName = "haoyun_group_contact";
            break;
        case 8:
            tableName = "ss_location";
            break;
        case 10:
            tableName = "haoyun_load_contact";
            break;
        case 11:
            tableName = "haoyun_load_msg";
            break;
        case 12:
            tableName = "history_city";
            break;
        case 13:
            tableName = "haoyun_load_data";
            break;

        case 15:
            tableName = "haoyun_fleet";
            break;
        case 16:
            tableName = "haoyun_fleet_contact";
            break;
        case 17:
            tableName = "haoyun_user_online";
            break;
        case 18:
            // SQLiteDatabase.query places this text after FROM, so a query reads a left join of
            // the fleet and fleet-contact tables.
            tableName = "haoyun_fleet f LEFT JOIN haoyun_fleet_contact fc ON fc.fleet_id = f.fleetId ";
            break;
        case 19:
            tableName = "haoyun_invite_message";
            break;
        case 20:
            tableName = "haoyun_load_apply";
            break;
        // This is the only name served from the shared database and not from a per-user database.
        case 101:
            tableName = "commondb";
            break;
        default:
            tableName = null;
        }
        return tableName;
    }

}
