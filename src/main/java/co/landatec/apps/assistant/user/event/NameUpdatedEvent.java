package co.landatec.apps.assistant.user.event;

/**
 * Posted by UserController after the server accepted the new name.
 */
public class NameUpdatedEvent {

    private String name;

    public NameUpdatedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
