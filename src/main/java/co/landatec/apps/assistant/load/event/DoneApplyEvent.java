/*
 * Marker event without fields; any meaning comes from its type alone.
 */
package co.landatec.apps.assistant.load.event;

public class DoneApplyEvent {
    public DoneApplyEvent() {
    }
}
