/*
 * Marker event with no data; both deposit tab fragments reload their trade lists when it arrives.
 */
package co.landatec.apps.assistant.deposit.event.ui;

/**
 * DESC: 押金处理Tab刷新
 */
public class DepositTabProcessRefreshEvent {
    public DepositTabProcessRefreshEvent() {
    }
}
