/*
 * Integer codes for order status, from 0 (default) through 4.
 */
package co.landatec.apps.assistant.order;

/**
 * 订单、运单常量
 */
public class OrderConstant {
    public final static int ORDER_STATUS_DEFAULT = 0;
    public final static int ORDER_STATUS_SEND = 1;
    public final static int ORDER_STATUS_COLLECT = 2;
    public final static int ORDER_STATUS_REFUND = 3;
    public final static int ORDER_STATUS_DETAIN = 4;
}
