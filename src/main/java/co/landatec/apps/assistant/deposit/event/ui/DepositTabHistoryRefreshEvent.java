/*
 * Marker event carrying no data; subscribers match on its class alone.
 */
package co.landatec.apps.assistant.deposit.event.ui;

/**
 * DESC: 押金历史刷新
 */
public class DepositTabHistoryRefreshEvent {
    public DepositTabHistoryRefreshEvent() {
    }
}
