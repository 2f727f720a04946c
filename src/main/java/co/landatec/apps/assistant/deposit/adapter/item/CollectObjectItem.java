/*
 * Plain data holder for one list row: contact and trip fields, positions, a type code and
 * constants for the allowed codes.
 */
package co.landatec.apps.assistant.deposit.adapter.item;

public class CollectObjectItem {
    public int listPosition;
    public String name;
    public String phone;
    public String plateNumber;
    public String origin;
    public String destination;
    public int type;
    public int sectionPosition;
    public static final int UN_DEPOSIT_ORDERS_TYPE = 0;
    public static final int CALL_LOGS_TYPE = 1;

    /**
     * SECTION and ITEM are a separate code pair; they reuse the values 0 and 1 from the type
     * constants above.
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;
}
