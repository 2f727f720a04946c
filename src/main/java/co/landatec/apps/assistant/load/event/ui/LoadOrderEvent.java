/*
 * Marker event type with no data attached to it.
 */
package co.landatec.apps.assistant.load.event.ui;

public class LoadOrderEvent {
    public LoadOrderEvent() {
    }
}
