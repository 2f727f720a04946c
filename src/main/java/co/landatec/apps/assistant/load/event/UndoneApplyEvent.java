/*
 * Marker event without fields; only the type reaches subscribers.
 */
package co.landatec.apps.assistant.load.event;

public class UndoneApplyEvent {
    public UndoneApplyEvent() {
    }
}
