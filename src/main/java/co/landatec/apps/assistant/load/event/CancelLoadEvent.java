/*
 * Field-less marker event; subscribers react only to its class being posted.
 */
package co.landatec.apps.assistant.load.event;

/**
 * 取消货源
 */
public class CancelLoadEvent {
    public CancelLoadEvent() {
    }
}
