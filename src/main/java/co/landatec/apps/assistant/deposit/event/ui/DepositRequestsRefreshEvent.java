/*
 * Empty marker event with no state; only its type carries meaning.
 */
package co.landatec.apps.assistant.deposit.event.ui;

/**
 * DESC: 押金列表刷新
 */
public class DepositRequestsRefreshEvent {
    public DepositRequestsRefreshEvent() {
    }
}
