package co.landatec.apps.lib.im.event;

/**
 * The conversations changed (synced or a notice stored); the conversation list reloads.
 */
public class ConversationsSyncedEvent {

    public ConversationsSyncedEvent() {
    }
}
