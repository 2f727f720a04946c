package co.landatec.apps.assistant.fleet.event;

/**
 * Result of adding a contact; suc tells whether the server accepted it.
 */
public class AddContactEvent {

    private boolean suc;

    public AddContactEvent(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
