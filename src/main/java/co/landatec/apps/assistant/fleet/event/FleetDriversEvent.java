package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.api.data.ContactData;

import java.util.List;

/**
 * Carries a fleet's stored driver list after its vehicles were synced.
 */
public class FleetDriversEvent {

    private List<ContactData> contacts;

    public List<ContactData> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactData> contacts) {
        this.contacts = contacts;
    }
}
