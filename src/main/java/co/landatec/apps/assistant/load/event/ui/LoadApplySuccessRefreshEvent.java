/*
 * Field-less event; subscribers get no payload, only the signal.
 */
package co.landatec.apps.assistant.load.event.ui;

public class LoadApplySuccessRefreshEvent {
    public LoadApplySuccessRefreshEvent() {
    }
}
