/*
 * Empty event type; a subscriber learns only that it was posted.
 */
package co.landatec.apps.assistant.load.event;

public class ReceivedMessageEvent {
    public ReceivedMessageEvent() {
    }
}
