/*
 * Defines the table contracts behind one content provider authority. Each nested interface names a
 * table, its content path and URI, its column names, and a matching array of column-definition
 * strings. In every interface, COLUMNS and TYPES pair up by index: the definition at TYPES[i]
 * belongs to the column named at COLUMNS[i]. A column must therefore be added to or removed from
 * both arrays at the same position. Definitions are built from the private TYPE_ fragments below,
 * sometimes with DEFAULT 0 appended or with a table-level PRIMARY KEY clause attached to the last
 * entry. One extra URI carries a ready-made join between the fleet table and the fleet member
 * table.
 */
package co.landatec.apps.assistant.db.contentProvider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Outer holder for the authority, the base URI and the column-type fragments that every nested
 * contract reads. The nested interfaces can use the private TYPE_ constants because Java gives
 * nested member types access to the private members of their enclosing class.
 */
public class AppStore {
    /**
     * Each TYPE_ string is a column-definition fragment placed after a column name. Some TYPES
     * entries append more text to it, such as " DEFAULT 0" or a trailing ", PRIMARY KEY(...)"
     * clause, so an entry is not always just a bare type.
     */
    private static final String TYPE_TEXT = "TEXT";
    /**
     * Booleans are kept as integers, with 0 for false and 1 for true. Under SQLite's type rules
     * the "(1)" does not limit the stored value; the column simply has integer affinity.
     */
    private static final String TYPE_BOOLEAN = "INTEGER(1)";
    private static final String TYPE_INT = "INTEGER";
    private static final String TYPE_INT_UNIQUE = "INTEGER UNIQUE";
    /**
     * Makes the column an alias of the row id. AUTOINCREMENT stops ids of deleted rows from being
     * handed out again, so a newer row always has a larger _ID than an older one. The "_ID DESC"
     * sort orders in this file rely on that.
     */
    private static final String TYPE_PRIMARY_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String TYPE_TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String TYPE_FLOAT = "FLOAT";
    private static final String TYPE_DOUBLE = "DOUBLE";
    /**
     * Authority shared by every URI in this file. A request is routed to this provider only if its
     * authority matches the one the provider is registered under.
     */
    public static final String AUTHORITY = "co.landatec.apps.assistant";
    public static final String CONTENT_PATH_NULL = "null_content";
    public static final Uri BASE_CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .build();
    /**
     * A join expression used as a table name. Each fleet row (alias f) is combined with its member
     * rows (alias fc) by matching haoyun_fleet_contact.fleet_id to haoyun_fleet.fleetId. Because
     * it is a LEFT JOIN, a fleet with no members still yields one row, with every fc column null.
     * The two id columns are spelled differently in the two tables, so both spellings here must
     * follow the contracts below.
     */
    public static final String TABLE_A = "haoyun_fleet f LEFT JOIN haoyun_fleet_contact fc ON fc.fleet_id = f.fleetId ";

    /**
     * URI whose path is the whole join expression above, rather than a single table name.
     */
    public static final Uri CONTENT_URI_A = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_A);

    /**
     * Contract for the contact table. It has an autoincrement _ID key, location fields, identity
     * fields and a not_friend flag.
     */
    public interface Haoyun_Contact extends BaseColumns {
        String CONTENT_PATH = "haoyun_contact";
        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, CONTENT_PATH);
        String TABLE_NAME = Haoyun_Contact.CONTENT_PATH;
        /**
         * Orders contacts by their sort_key text in ascending order. For example, rows with sort
         * keys "B", "A" and "C" come back as A, B, C.
         */
        String DEFAULT_SORT_ORDER = Haoyun_Contact.SORT_KEY + " ASC";

        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String CITY = "city";
        String PROVINCE = "province";
        String LOCATION_DATE = "locationDate";
        String ADDRESS = "address";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String PHONE = "phone";
        String AVATAR = "avatar";
        String SHAREDLOCATION = "sharedLocation";
        String IS_ONLINE = "isOnline";
        String CAR_NUM = "car_num";
        String SORT_KEY = "sort_key";
        String TAG = "tag";
        String NOT_FRIEND = "not_friend";

        /**
         * There are 17 names here and 17 definitions in TYPES. The first group holds presence and
         * location fields, the second holds identity fields. The order of this list, not the
         * declaration order of the constants above, decides which definition each column gets.
         */
        String[] COLUMNS = {
                Haoyun_Contact._ID,
                Haoyun_Contact.IS_ONLINE,
                Haoyun_Contact.PROVINCE,
                Haoyun_Contact.CITY,
                Haoyun_Contact.LOCATION_DATE,
                Haoyun_Contact.ADDRESS,
                Haoyun_Contact.LONGITUDE,
                Haoyun_Contact.LATITUDE,
                Haoyun_Contact.SHAREDLOCATION,

                Haoyun_Contact.USER_ID,
                Haoyun_Contact.DISPLAY_NAME,
                Haoyun_Contact.AVATAR,
                Haoyun_Contact.CAR_NUM,
                Haoyun_Contact.SORT_KEY,
                Haoyun_Contact.PHONE,
                Haoyun_Contact.TAG,
                Haoyun_Contact.NOT_FRIEND,
        };
        /**
         * Paired by index with COLUMNS. For example, entry 4 (locationDate) and entries 6 and 7
         * (longitude, latitude) are INTEGER here. not_friend, the last entry, falls back to 0 when
         * an insert leaves it out.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,

                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT + " DEFAULT 0",
        };

    }

    /**
     * Contract for fleet members. Each row ties a user to a fleet, plus vehicle details and a
     * type. It repeats the contact fields and adds fleet and vehicle columns.
     */
    public interface Haoyun_Fleet_Contact extends BaseColumns {
        String CONTENT_PATH = "haoyun_fleet_contact";
        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, CONTENT_PATH);
        String TABLE_NAME = Haoyun_Fleet_Contact.CONTENT_PATH;

        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String CITY = "city";
        String PROVINCE = "province";
        String LOCATION_DATE = "locationDate";
        String ADDRESS = "address";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String PHONE = "phone";
        String AVATAR = "avatar";
        String SHAREDLOCATION = "sharedLocation";
        String IS_ONLINE = "isOnline";
        String CAR_NUM = "car_num";
        String SORT_KEY = "sort_key";
        String TAG = "tag";
        String NOT_FRIEND = "not_friend";

        String FLEET_ID = "fleet_id";
        String TYPE = "type";
        String PLATE_NUMBER = "plate_number";
        String VEHICLE_ID = "vehicle_id";
        String UPDATE_DATE = "update_date";
        String VEHICLE_TYPE = "vehicle_type";
        String LENGTH = "length";
        String LOAD = "vload";
        String VOLUME = "volume";
        String WIDTH = "width";
        String HEIGHT = "height";
        /**
         * emchat是否是app用户
         */
        String IS_APP_LOGIN = "is_app_login";

        /**
         * Holds 28 names. Unlike most tables, it has no _ID even though the interface extends
         * BaseColumns. Rows are identified by the composite key declared in the last TYPES entry
         * instead.
         */
        String[] COLUMNS = {
                Haoyun_Fleet_Contact.USER_ID,
                Haoyun_Fleet_Contact.IS_ONLINE,
                Haoyun_Fleet_Contact.PROVINCE,
                Haoyun_Fleet_Contact.CITY,
                Haoyun_Fleet_Contact.LOCATION_DATE,
                Haoyun_Fleet_Contact.ADDRESS,
                Haoyun_Fleet_Contact.LONGITUDE,
                Haoyun_Fleet_Contact.LATITUDE,
                Haoyun_Fleet_Contact.SHAREDLOCATION,

                Haoyun_Fleet_Contact.DISPLAY_NAME,
                Haoyun_Fleet_Contact.AVATAR,
                Haoyun_Fleet_Contact.CAR_NUM,
                Haoyun_Fleet_Contact.SORT_KEY,
                Haoyun_Fleet_Contact.PHONE,
                Haoyun_Fleet_Contact.TAG,
                Haoyun_Fleet_Contact.NOT_FRIEND,

                Haoyun_Fleet_Contact.FLEET_ID,
                Haoyun_Fleet_Contact.TYPE,
                Haoyun_Fleet_Contact.PLATE_NUMBER,
                Haoyun_Fleet_Contact.VEHICLE_ID,
                Haoyun_Fleet_Contact.UPDATE_DATE,
                Haoyun_Fleet_Contact.VEHICLE_TYPE,
                Haoyun_Fleet_Contact.LENGTH,
                Haoyun_Fleet_Contact.LOAD,
                Haoyun_Fleet_Contact.VOLUME,
                Haoyun_Fleet_Contact.WIDTH,
                Haoyun_Fleet_Contact.HEIGHT,
                Haoyun_Fleet_Contact.IS_APP_LOGIN,

        };
        /**
         * Paired by index with COLUMNS. Here longitude and latitude are DOUBLE, and the five
         * vehicle size columns (length, vload, volume, width, height) are DOUBLE. The last entry
         * closes the column list with a table-level key over vehicle_id, fleet_id, type and
         * user_id. So one user with the same vehicle in fleet 5 can hold one row for type 0 and
         * another for type 1, but a second row with all four values equal clashes with the first.
         */
        String[] TYPES = {
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_INT,

                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT + " DEFAULT 0",

                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                // the last column also carries the composite primary key
                IS_APP_LOGIN + " , PRIMARY KEY(vehicle_id,fleet_id,type,user_id)",
        };

        /**
         * 成员姓名前缀
         */
        public enum UserType {
            /**
             * 车老板
             */
            Dispatcher(0),
            /**
             * 司机
             */
            Driver(1);

            /**
             * Integer stored for each constant: 0 for Dispatcher, 1 for Driver. It is assigned
             * once in the constructor.
             */
            int val;
            UserType(int val){
                this.val=val;
            }

            /**
             * Returns the stored integer, so code can write or compare the numeric form rather
             * than the enum name.
             */
            public int getValue() {
                return val;
            }
        }

    }

    /**
     * Contract for the commondb table. Each row has an id, a uid and a name, followed by a set of
     * integer columns that are each named as an update marker for one kind of data.
     */
    public interface DataBaseColumns extends BaseColumns {
        Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/commondb");
        String TABLE_NAME = "commondb";

        /**
         * Redeclares the same "_id" value that BaseColumns already provides. This hides the
         * inherited constant, so both names read the same column.
         */
        String _ID = "_id";
        String DB_UID = "db_uid";
        String DB_NAME = "db_name";
        /**
         * Like the other *_UPDATE columns, this one is declared INTEGER in TYPES, at the same
         * position as in COLUMNS.
         */
        String CONTACT_UPDATE = "contact_update";
        String TO_APPLY_UPDATE = "apply_update";
        String LOADS_UPDATE = "loads_update";
        String MANAGED_FLEETS_UPDATE = "managed_fleets_update";
        String JOINED_FLEETS_UPDATE = "joined_fleets_update";
        String FLEET_VEHICLES_UPDATE = "fleet_vehicles_update";
        String INVITE_MESSAGE_UPDATE = "invite_message_update";

        /**
         * Sorting by _id alone returns rows in insertion order, because the key is autoincrement.
         */
        String DEFAULT_ORDER = _ID;

        /**
         * There are 10 names here and 10 definitions in TYPES. Only _id is a key; db_name is the
         * only TEXT column.
         */
        String[] COLUMNS = {
                _ID,
                DB_UID,
                DB_NAME,
                CONTACT_UPDATE,
                TO_APPLY_UPDATE,
                LOADS_UPDATE,
                MANAGED_FLEETS_UPDATE,
                JOINED_FLEETS_UPDATE,
                FLEET_VEHICLES_UPDATE,
                INVITE_MESSAGE_UPDATE
        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT
        };

    }
    /**
     * Contract for loads. It holds route, dates, amounts, vehicle needs, status flags, pickup and
     * destination points, and a few local-only fields.
     */
    public interface Haoyun_Load_Data extends BaseColumns {

        String CONTENT_PATH = "haoyun_load_data";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Load_Data.CONTENT_PATH);


        String TABLE_NAME = CONTENT_PATH;

        /**
         * Sorting by _ID returns loads in the order they were inserted.
         */
        String DEFAULT_SORT_ORDER = _ID;

        //use from_type to indicate this  is from load which need to be changed
        String FROM_TYPE = "fromType";
        /**
         * Values for the fromType column, telling which list a load row belongs to: 1 for apply
         * and 2 for publish.
         */
        int FROM_APPLY = 1;
        int FROM_PUBLISH = 2;

        //origin = from = 起点 ,人
        // 货物类型
        String LOAD_TYPE = "load_type";

        String DISPATCHER_ID = "dispatcherId";
        String ORIGIN = "origin";
        String ORIGIN_CITY_CODE = "originCityCode";
        //destination = to = 终点 "
        String DESTINATION = "destination";
        String DEST_CITY_CODE = "destCityCode";

        String PICKUP_DATE = "pickupDate";
        String DELIVER_DATE = "deliverDate";
        String CREATE_DATE = "createDate";
        String PUBLISH_DATE = "publishDate";

        String COMPLETE_DATE = "completeDate";
        String LOAD_ID = "load_id";
        String UNIT_TYPE = "unitType";
        String AMOUNT = "amount";
        String LOAD_DESC = "loadDesc";
        String CONTAINER_TYPE = "containerType";
        String VEHICLE_TYPE = "vehicleType";
        String VEHICLE_LENGTH = "vehicleLength";
        String APPLIED_NUMBER = "appliedNumber";
        String STATUS = "status";
        String APPLIED = "applied";
        String CARRIED = "carried";
        String TOPPED = "topped";
        String IS_DELETED = "isDeleted";
        String CONTACTS = "contacts";
        String CANCEL_REASON = "cancelReason";
        String PICK_ADDRESS_NAME = "pickAddressName";
        String PICK_ADDRESS = "pickAddress";
        String PICK_LONGITUDE = "pickLongitude";
        String PICK_LATITUDE = "pickLatitude";
        String PRICE = "price";
        String DRIVER_ID = "driverId";
        String DEST_ADDRESS_NAME = "destAddressName";
        String DEST_ADDRESS = "destAddress";
        String DEST_LONGITUDE = "destLongitude";
        String DEST_LATITUDE = "destLatitude";
        // self-defined fields
        String UNREAD = "unread";
        String IS_SEEN = "isSeen";
        String CANCELED_APPLIY = "canceledApply";
        /**
         * In an interface, "public static final" is implied, so these two constants behave the
         * same as the plain String fields around them.
         */
        public static final String WEIGTH="weight";
        public static final String VOLUME="volume";

        /**
         * Holds 43 names in the order that TYPES follows. Columns may only be inserted here
         * together with a definition at the same position in TYPES.
         */
        String[] COLUMNS = { _ID, LOAD_ID ,
                LOAD_TYPE,DISPATCHER_ID,ORIGIN,ORIGIN_CITY_CODE,DESTINATION,DEST_CITY_CODE,
                PICKUP_DATE, DELIVER_DATE, CREATE_DATE , PUBLISH_DATE,COMPLETE_DATE,AMOUNT, UNIT_TYPE , LOAD_DESC ,
                CONTAINER_TYPE , VEHICLE_TYPE, VEHICLE_LENGTH ,APPLIED_NUMBER , STATUS , APPLIED, CARRIED,TOPPED,
                IS_DELETED,CONTACTS,CANCEL_REASON,PICK_ADDRESS_NAME,PICK_ADDRESS,
                PICK_LONGITUDE,PICK_LATITUDE, PRICE,DEST_ADDRESS_NAME,DEST_ADDRESS,DEST_LONGITUDE,DEST_LATITUDE,
                DRIVER_ID,FROM_TYPE,UNREAD,IS_SEEN,CANCELED_APPLIY,WEIGTH,VOLUME};

        /**
         * Paired by index with COLUMNS. For example, price (entry 31) is FLOAT, vehicleLength and
         * loadDesc are TEXT, unread and isSeen are the boolean integer type, and weight and volume
         * (the last two) are DOUBLE.
         */
        String[] TYPES = { TYPE_PRIMARY_KEY , TYPE_INT  ,
                TYPE_INT,TYPE_INT,TYPE_TEXT,TYPE_TEXT,TYPE_TEXT,TYPE_TEXT,
                TYPE_INT, TYPE_INT, TYPE_INT , TYPE_INT, TYPE_INT , TYPE_INT, TYPE_INT , TYPE_TEXT ,
                TYPE_INT , TYPE_INT, TYPE_TEXT ,TYPE_INT , TYPE_INT , TYPE_INT, TYPE_INT,TYPE_INT,
                TYPE_INT,TYPE_TEXT,TYPE_TEXT ,TYPE_TEXT,TYPE_TEXT,
                TYPE_DOUBLE,TYPE_DOUBLE, TYPE_FLOAT,TYPE_TEXT,TYPE_TEXT,TYPE_DOUBLE,TYPE_DOUBLE,
                TYPE_INT, TYPE_INT, TYPE_BOOLEAN,TYPE_BOOLEAN,TYPE_INT,TYPE_DOUBLE,TYPE_DOUBLE};

    }




    /**
     * Contract linking contacts to a load. Each row carries the contact's identity, notice count,
     * apply, seen and carried flags, and vehicle sizes.
     */
    public interface Haoyun_Load_Contact extends BaseColumns {
        String CONTENT_PATH = "haoyun_load_contact";
        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, CONTENT_PATH);
        String TABLE_NAME = Haoyun_Load_Contact.CONTENT_PATH;
        /**
         * Like the contact table, these rows sort by sort_key in ascending order.
         */
        String DEFAULT_SORT_ORDER = Haoyun_Load_Contact.SORT_KEY + " ASC";
        String LOAD_ID = "load_id";
        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String PHONE = "phone";
        String AVATAR = "avatar";
        String CAR_NUM = "car_num";
        String SORT_KEY = "sort_key";
        String TAG = "tag";
        String NOTICE_NUM = "notice_num";
        String IS_APPLY = "is_applied";
        String IS_SEEN = "is_seen";
        String NOT_FRIEND = "not_friend";
        String CARRIED = "carried";

        String VEHICLE_ID = "vehicle_id";
        String VEHICLE_TYPE = "vehicle_type";
        String LENGTH = "length";
        String LOAD = "vload";
        String VOLUME = "volume";
        String WIDTH = "width";
        String HEIGHT = "height";

        /**
         * There are 21 names here and 21 definitions in TYPES. The vehicle columns come last and
         * pair with one INTEGER for vehicle_type followed by five DOUBLE entries.
         */
        String[] COLUMNS = {
                Haoyun_Load_Contact._ID,
                Haoyun_Load_Contact.LOAD_ID,
                Haoyun_Load_Contact.USER_ID,
                Haoyun_Load_Contact.DISPLAY_NAME,
                Haoyun_Load_Contact.AVATAR,
                Haoyun_Load_Contact.CAR_NUM,
                Haoyun_Load_Contact.SORT_KEY,
                Haoyun_Load_Contact.PHONE,
                Haoyun_Load_Contact.TAG,
                Haoyun_Load_Contact.NOTICE_NUM,
                Haoyun_Load_Contact.IS_APPLY,
                Haoyun_Load_Contact.IS_SEEN,
                Haoyun_Load_Contact.NOT_FRIEND,
                Haoyun_Load_Contact.CARRIED,
                Haoyun_Load_Contact.VEHICLE_ID,
                Haoyun_Load_Contact.VEHICLE_TYPE,
                Haoyun_Load_Contact.LENGTH,
                Haoyun_Load_Contact.LOAD,
                Haoyun_Load_Contact.VOLUME,
                Haoyun_Load_Contact.WIDTH,
                Haoyun_Load_Contact.HEIGHT,

        };
        /**
         * Paired by index with COLUMNS. is_applied and carried use the boolean integer type, and
         * not_friend falls back to 0 when an insert leaves it out.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_INT + " DEFAULT 0 ",
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_INT,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,
                TYPE_DOUBLE,};

    }

    /**
     * Contract for applications to a load. Each row records who applied, the load status, the
     * applicant's location and the applicant's vehicle.
     */
    public interface Haoyun_Load_Apply extends BaseColumns {

        String CONTENT_PATH = "haoyun_load_apply";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Load_Apply.CONTENT_PATH);


        String TABLE_NAME = CONTENT_PATH;


        String LOAD_ID = "load_id";
        String LOAD_STATUS = "load_status";
        String CREATED_TIME = "created_time";
        String CREATED_USER_ID = "created_user_id";
        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String PHONE = "phone";
        String PROVINCE = "province";
        String CITY = "city";
        String LOCATION_DATE = "locationDate";
        String ADDRESS = "address";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";

        String PLATE_NUMBER = "plate_number";
        String VEHICLE_ID = "vehicle_id";
        String VEHICLE_TYPE = "vehicle_type";
        String LENGTH = "length";
        String LOAD = "vload";
        String VOLUME = "volume";
        String WIDTH = "width";
        String HEIGHT = "height";

        String[] COLUMNS = {

                Haoyun_Load_Apply._ID,
                Haoyun_Load_Apply.LOAD_ID,
                Haoyun_Load_Apply.LOAD_STATUS,
                Haoyun_Load_Apply.CREATED_TIME,
                Haoyun_Load_Apply.CREATED_USER_ID,
                Haoyun_Load_Apply.USER_ID,
                Haoyun_Load_Apply.DISPLAY_NAME,
                Haoyun_Load_Apply.AVATAR,
                Haoyun_Load_Apply.PHONE,
                Haoyun_Load_Apply.PROVINCE,
                Haoyun_Load_Apply.CITY,
                Haoyun_Load_Apply.LOCATION_DATE,
                Haoyun_Load_Apply.ADDRESS,
                Haoyun_Load_Apply.LONGITUDE,
                Haoyun_Load_Apply.LATITUDE,
                Haoyun_Load_Apply.PLATE_NUMBER,
                Haoyun_Load_Apply.VEHICLE_ID,
                Haoyun_Load_Apply.VEHICLE_TYPE,
                Haoyun_Load_Apply.LENGTH,
                Haoyun_Load_Apply.LOAD,
                Haoyun_Load_Apply.VOLUME,
                Haoyun_Load_Apply.WIDTH,
                Haoyun_Load_Apply.HEIGHT,

        };
        /**
         * Paired by index with COLUMNS. created_time, locationDate and length are TEXT here. The
         * last four size columns fall back to 0 when left out, so reads get 0 rather than null for
         * them.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_DOUBLE,
                TYPE_DOUBLE ,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_DOUBLE+ " DEFAULT 0 ",
                TYPE_DOUBLE+ " DEFAULT 0 ",
                TYPE_FLOAT+ " DEFAULT 0 ",
                TYPE_FLOAT+ " DEFAULT 0 ",};


    }

    /**
     * Contract for recently used cities, storing a city code and name as TEXT. Sorting by _ID
     * returns them in insertion order.
     */
    public interface History_City extends BaseColumns {

        String CONTENT_PATH = "history_city";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                History_City.CONTENT_PATH);


        String TABLE_NAME = CONTENT_PATH;

        String DEFAULT_SORT_ORDER = _ID;


        String CITY_CODE = "city_code";
        String CITY_NAME = "city_name";

        String[] COLUMNS = {

                History_City._ID,
                History_City.CITY_CODE,
                History_City.CITY_NAME,
        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_TEXT,
                TYPE_TEXT
        };


    }

    /**
     * Contract for stored location fixes. It has coordinates, address parts, time, speed, radius,
     * direction and two integer codes.
     */
    public interface SS_LOCATION extends BaseColumns {

        String CONTENT_PATH = "ss_location";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                SS_LOCATION.CONTENT_PATH);

        String TABLE_NAME = CONTENT_PATH;

        /**
         * Orders location rows newest first. With the autoincrement key, the row inserted last has
         * the largest _ID.
         */
        String DEFAULT_SORT_ORDER = SS_LOCATION._ID + " DESC";

        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String ADDRESS = "address";
        String PROVINCE = "province";
        String CITY = "city";
        String CITY_CODE = "city_code";
        String STREET = "street";
        String STREET_NUMBER = "street_num";
        String TIME = "time";
        String SPEED = "speed";
        String RADIUS = "radius";
        String DIRECTION = "direction";
        String DISTRICT = "district";
        String RST_TYPE = "rst_type";
        String OPERATOR = "operator_type";

        String[] COLUMNS = {
                SS_LOCATION._ID,
                SS_LOCATION.LONGITUDE,
                SS_LOCATION.LATITUDE,
                SS_LOCATION.ADDRESS,
                SS_LOCATION.PROVINCE,
                SS_LOCATION.CITY,
                SS_LOCATION.CITY_CODE,
                SS_LOCATION.STREET,
                SS_LOCATION.STREET_NUMBER,
                SS_LOCATION.TIME,
                SS_LOCATION.SPEED,
                SS_LOCATION.RADIUS,
                SS_LOCATION.DIRECTION,
                SS_LOCATION.DISTRICT,
                SS_LOCATION.RST_TYPE,
                SS_LOCATION.OPERATOR,

        };
        /**
         * Paired by index with COLUMNS. Every field, coordinates and speed included, is TEXT
         * except the key and the last two (rst_type and operator_type), which are INTEGER.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT
        };

    }

    /**
     * Contract for fleets. It holds the fleet's id, name, logo, remark, creator, creation date,
     * two member lists, an is_mine flag and a location-sharing value.
     */
    public interface Haoyun_Fleet extends BaseColumns {

        String CONTENT_PATH = "haoyun_fleet";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Fleet.CONTENT_PATH);

        String TABLE_NAME = CONTENT_PATH;


        /**
         * Orders fleets newest first by their autoincrement _ID.
         */
        String DEFAULT_SORT_ORDER = _ID + " DESC";

        /**
         * Spelled "fleetId", while the member table spells its fleet column "fleet_id". The join
         * in TABLE_A uses both spellings.
         */
        String FLEET_ID = "fleetId";
        String NAME = "name";
        String LOGO = "logo";
        String REMARK = "remark";
        String CREATE_USERID = "createdUserId";
        String CREATE_DATE = "createdDate";
        String DRIVER_CONTACTS = "driver_users";
        String DIS_CONTACTS = "dis_users";
        String ISMINE = "is_mine";
        String SHARED_LOCATION = "shared_location";


        /**
         * Here dis_users comes before driver_users, unlike the declaration order above. Both pair
         * with TEXT entries, so the order in this list is the one that counts.
         */
        String[] COLUMNS = {
                Haoyun_Fleet._ID,
                Haoyun_Fleet.FLEET_ID,
                Haoyun_Fleet.NAME,
                Haoyun_Fleet.LOGO,
                Haoyun_Fleet.REMARK,
                Haoyun_Fleet.CREATE_USERID,
                Haoyun_Fleet.CREATE_DATE,
                Haoyun_Fleet.DIS_CONTACTS,
                Haoyun_Fleet.DRIVER_CONTACTS,
                Haoyun_Fleet.ISMINE,
                Haoyun_Fleet.SHARED_LOCATION,

        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_TEXT,

        };

        /**
         * Integer form of a fleet type: 0 for JOIN_TYPE and 1 for MANAGER_TYPE, read through
         * getVal.
         */
        public static enum FleetType {
            /**
             *这是我加入的车队
             */
            JOIN_TYPE(0),
            /**
             * 这是我管理的车队
             */
            MANAGER_TYPE(1);

            int val;

            FleetType(int val) {
                this.val = val;
            }

            public int getVal() {
                return val;
            }
        }


    }

    /**
     * Contract for group members. Each row has the group id, the user's identity fields, a tag and
     * an order_id.
     */
    public interface Haoyun_Group_Contact extends BaseColumns {

        String CONTENT_PATH = "haoyun_group_contact";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Group_Contact.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;
        /**
         * Group members sort by sort_key in ascending order, the same way as contacts.
         */
        String DEFAULT_SORT_ORDER = Haoyun_Group_Contact.SORT_KEY + " ASC";


        String GROUP_ID = "group_id";
        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String CAR_NUM = "car_num";
        String SORT_KEY = "sort_key";
        String PHONE = "phone";
        String TAG = "tag";
        String ORDER_ID = "order_id";

        String[] COLUMNS = {
                Haoyun_Group_Contact._ID,
                Haoyun_Group_Contact.GROUP_ID,
                Haoyun_Group_Contact.USER_ID,
                Haoyun_Group_Contact.DISPLAY_NAME,
                Haoyun_Group_Contact.AVATAR,
                Haoyun_Group_Contact.CAR_NUM,
                Haoyun_Group_Contact.SORT_KEY,
                Haoyun_Group_Contact.PHONE,
                Haoyun_Group_Contact.TAG,
                Haoyun_Group_Contact.ORDER_ID,
        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT

        };

    }

    /**
     * Contract for messages attached to a load. Each row carries the sender's fields, the text,
     * the time, an is_me flag, a type and a message id.
     */
    public interface Haoyun_Load_Msg extends BaseColumns {

        String CONTENT_PATH = "haoyun_load_msg";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Load_Msg.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;

        String LOAD_ID = "load_id";
        String MESSAGE_ID = "message_id";
        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String MSG = "msg";
        String MSG_TIME = "msg_time";
        String ISME = "is_me";
        String TYPE = "type";// 幻灯片还是文字

        /**
         * message_id is listed last here even though it is declared second. It pairs with the last
         * TYPES entry, which is INTEGER.
         */
        String[] COLUMNS = {
                Haoyun_Load_Msg._ID,
                Haoyun_Load_Msg.LOAD_ID,
                Haoyun_Load_Msg.USER_ID,
                Haoyun_Load_Msg.DISPLAY_NAME,
                Haoyun_Load_Msg.AVATAR,
                Haoyun_Load_Msg.MSG,
                Haoyun_Load_Msg.MSG_TIME,
                Haoyun_Load_Msg.ISME,
                Haoyun_Load_Msg.TYPE,
                Haoyun_Load_Msg.MESSAGE_ID,

        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_INT,

        };

    }

    /**
     * Contract for group messages. It has the same column layout as the load message table, with
     * group_id in place of load_id.
     */
    public interface Haoyun_Group_MSG extends BaseColumns {

        String CONTENT_PATH = "haoyun_group_msg";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Group_MSG.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;

        String GROUP_ID = "group_id";
        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String MSG = "msg";
        String MSG_TIME = "msg_time";
        String ISME = "is_me";
        String TYPE = "type";// 幻灯片还是文字
        String MESSAGE_ID = "message_id";

        String[] COLUMNS = {
                Haoyun_Group_MSG._ID,
                Haoyun_Group_MSG.GROUP_ID,
                Haoyun_Group_MSG.USER_ID,
                Haoyun_Group_MSG.DISPLAY_NAME,
                Haoyun_Group_MSG.AVATAR,
                Haoyun_Group_MSG.MSG,
                Haoyun_Group_MSG.MSG_TIME,
                Haoyun_Group_MSG.ISME,
                Haoyun_Group_MSG.TYPE,
                Haoyun_Group_MSG.MESSAGE_ID,

        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_INT,

        };

    }

    /**
     * Contract for groups, with an id, display name, avatar and member count. Rows sort newest
     * first by _ID.
     */
    public interface Haoyun_Group extends BaseColumns {

        String CONTENT_PATH = "haoyun_group";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Group.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;
        String DEFAULT_SORT_ORDER = _ID + " DESC";

        String GROUP_ID = "group_id";
        String GROUP_DISPLAY_NAME = "group_display_name";
        String GROUP_AVATAR = "group_avatar";
        String GROUP_COUNT = "group_count";

        String[] COLUMNS = {Haoyun_Group._ID,
                Haoyun_Group.GROUP_ID,
                Haoyun_Group.GROUP_DISPLAY_NAME,
                Haoyun_Group.GROUP_AVATAR,
                Haoyun_Group.GROUP_COUNT,

        };
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,

        };

    }

    /**
     * Contract for the latest message per conversation. Each row has the peer's fields, the last
     * text and its time, a notice count, and the display, is_me and notice flags.
     */
    public interface Haoyun_Last_Msg extends BaseColumns {

        String CONTENT_PATH = "haoyun_last_msg";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Last_Msg.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;
        String DEFAULT_SORT_ORDER = _ID + " DESC";

        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String LAST_MSG = "last_msg";
        String LAST_MSG_TIME = "last_msg_time";
        String NOTICE_NUM = "notice_num";
        String NO_DISPLAY = "no_display";
        String ISME = "is_me";
        String TYPE = "type";// 幻灯片还是文字
        String NOTICE = "notice";
        String MESSAGE_ID = "message_id";

        String[] COLUMNS = {
                Haoyun_Last_Msg._ID,
                Haoyun_Last_Msg.USER_ID,
                Haoyun_Last_Msg.DISPLAY_NAME,
                Haoyun_Last_Msg.AVATAR,
                Haoyun_Last_Msg.LAST_MSG,
                Haoyun_Last_Msg.LAST_MSG_TIME,
                Haoyun_Last_Msg.NOTICE_NUM,
                Haoyun_Last_Msg.NO_DISPLAY,
                Haoyun_Last_Msg.ISME,
                Haoyun_Last_Msg.TYPE,
                Haoyun_Last_Msg.NOTICE,
                Haoyun_Last_Msg.MESSAGE_ID,

        };
        /**
         * Paired by index with COLUMNS. no_display, is_me and notice are the boolean integer type,
         * and last_msg_time and message_id are INTEGER.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_INT

        };

    }

    /**
     * Contract for direct messages. It has the same fields as the group message table, minus the
     * group id.
     */
    public interface Haoyun_Msg extends BaseColumns {

        String CONTENT_PATH = "haoyun_msg";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Msg.CONTENT_PATH);
        String TABLE_NAME = CONTENT_PATH;

        String USER_ID = "user_id";
        String DISPLAY_NAME = "display_name";
        String AVATAR = "avatar";
        String MSG = "msg";
        String MSG_TIME = "msg_time";
        String ISME = "is_me";
        String TYPE = "type";// 幻灯片还是文字
        String MESSAGE_ID = "message_id";

        String[] COLUMNS = {
                Haoyun_Msg._ID,
                Haoyun_Msg.USER_ID,
                Haoyun_Msg.DISPLAY_NAME,
                Haoyun_Msg.AVATAR,
                Haoyun_Msg.MSG,
                Haoyun_Msg.MSG_TIME,
                Haoyun_Msg.ISME,
                Haoyun_Msg.TYPE,
                Haoyun_Msg.MESSAGE_ID,

        };
        /**
         * Paired by index with COLUMNS. Here message_id, the last entry, is declared TEXT, while
         * the other message tables in this file declare INTEGER.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_BOOLEAN,
                TYPE_INT,
                TYPE_TEXT,

        };

    }

    /**
     * Contract for online status. It does not extend BaseColumns and has only two columns.
     */
    public interface Haoyun_User_Online {

        String CONTENT_PATH = "haoyun_user_online";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_User_Online.CONTENT_PATH);


        String TABLE_NAME = CONTENT_PATH;


        String USER_ID = "user_id";
        String IS_ONLINE = "is_online";


        String[] COLUMNS = {

                Haoyun_User_Online.USER_ID,
                Haoyun_User_Online.IS_ONLINE,

        };
        /**
         * user_id gets the autoincrement key definition, so it is the row id and each user appears
         * at most once. is_online falls back to 0 when an insert leaves it out.
         */
        String[] TYPES = {
                TYPE_PRIMARY_KEY,
                TYPE_INT+ " DEFAULT 0"
        };


    }

    /**
     * Contract for invite messages. Each row holds the other user's details, an optional vehicle,
     * a type, a status, an update time, extra data, and a send/receive marker.
     */
    public interface Haoyun_Invite_Message {

        String CONTENT_PATH = "haoyun_invite_message";

        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI,
                Haoyun_Invite_Message.CONTENT_PATH);


        String TABLE_NAME = CONTENT_PATH;


        String USER_ID = "user_id";
        String NAME = "name";
        String PHONE = "phone";
        String MESSAGE = "msg";
        String AVATAR = "avatar";
        String VEHICLE_ID = "vehicle_id";//这里要注意可能为空
        String TYPE = "type";
        String STATUS = "status";
        String UPDATE_TIME = "updateTime";
        String DATA = "data";
        String DES = "des";
        String SEND_RECEIVE_TYPE = "send_receive_type";//0接受，1发送

        String[] COLUMNS = {

                Haoyun_Invite_Message.USER_ID,
                Haoyun_Invite_Message.NAME,
                Haoyun_Invite_Message.PHONE,
                Haoyun_Invite_Message.MESSAGE,
                Haoyun_Invite_Message.AVATAR,
                Haoyun_Invite_Message.VEHICLE_ID,
                Haoyun_Invite_Message.TYPE,
                Haoyun_Invite_Message.STATUS,
                Haoyun_Invite_Message.UPDATE_TIME,
                Haoyun_Invite_Message.DATA,
                Haoyun_Invite_Message.DES,
                Haoyun_Invite_Message.SEND_RECEIVE_TYPE,
        };
        /**
         * Paired by index with COLUMNS. The last entry adds a key over user_id and
         * send_receive_type, so a user has at most one received row (0) and one sent row (1). For
         * example, user 42 can hold rows (42, 0) and (42, 1), and a second received invite from 42
         * clashes with (42, 0).
         */
        String[] TYPES = {
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT,
                TYPE_INT,
                TYPE_INT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_TEXT,
                TYPE_INT+" , PRIMARY KEY(user_id,send_receive_type)"
        };

        /**
         * 0是接受 1是发送
         */
        public static enum InviteMessageType {
            /**
             * RECEIVE is 0 and SEND is 1, the two values of the send_receive_type column.
             */
            RECEIVE(0),
            SEND(1);

            /**
             * The value is read directly through the public field, since this enum has no getter.
             */
            public int val;

            InviteMessageType(int val) {
                this.val = val;
            }
        }

    /**
     * 邀请信息状态
     */
    public static enum InviteMessageStatus {
        /**
         * This enum is declared inside the invite message interface, so it is reached as
         * AppStore.Haoyun_Invite_Message.InviteMessageStatus. NO_RECEIVE is 0 and YES_RECEIVE is
         * 1.
         */
        NO_RECEIVE(0),
        YES_RECEIVE(1),
        /**
         * Shares the value 0 with NO_RECEIVE, so a stored status of 0 alone does not tell these
         * two apart.
         */
        YES_SEND(0);

        /**
         * Public field set once in the constructor. Callers read the number from it directly.
         */
        public int val;

        InviteMessageStatus(int val) {
            this.val = val;
        }
    }


}
}
