/*
 * Integer codes for a load's apply stage, load status, receiver type, radar state and sort order,
 * plus the string keys used for intent extras.
 */
package co.landatec.apps.assistant.load;

public class LoadConstant {
    // 货源等级
    public static final int LOAD_APPLY_EMPTY = 0;   // 抢

    public static final int LOAD_APPLY_WAIT = 1;    // 等待

    public static final int LOAD_APPLY_SURE = 2;    // 等待确认

    public static final int LOAD_APPLY_ORDER = 3;   // 已下单

    public static final int LOAD_APPLY_DEAL = 4;    // 完成
    
    // 货源状态
    public static final int LOAD_STATUS_DEFAULT = 0;    // 初始状态

    public static final int LOAD_STATUS_PROCESSING = 1; // 安排车辆中...

    public static final int LOAD_STATUS_CLOSED = 2;     // 安排车辆完成
    
    // 货源接收者
    public static final int LOAD_RECEIVER_DEFAULT = 0;  // 默认，可响应

    public static final int LOAD_RECEIVER_PUSH = 1;     // 分配货源
    
    // 雷达状态
    public static final int RADAR_CLOSE = 0;            // 雷达被关闭

    public static final int RADAR_OPEN = 1;             // 雷达没有被关闭
    
    /**
     * LoadDialogUtils.sortRadar uses these to choose which radio button starts checked and to
     * report the choice.
     */
    public static final int SORT_BY_TIME = 1;           // 时间顺序
    
    public static final int SORT_BY_MATCH = 2;          // 匹配度顺序
    
    /**
     * Keys for passing a load, a contact or an apply record between screens through Intent extras.
     */
    public static final String INTENT_LOAD_DATA = "load"; // 意图数据-货源

    public static final String INTENT_LOAD_CONTACT_DATA = "contact"; // 意图数据-联系人
    
    public static final String INTENT_LOAD_APPLY_DATA = "apply"; // 意图数据-货源审核
}
