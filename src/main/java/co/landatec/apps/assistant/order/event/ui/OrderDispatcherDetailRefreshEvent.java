package co.landatec.apps.assistant.order.event.ui;

/**
 * 订单调度详情界面刷新事件
 */
public class OrderDispatcherDetailRefreshEvent {
}
