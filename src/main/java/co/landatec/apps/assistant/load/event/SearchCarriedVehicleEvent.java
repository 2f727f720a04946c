package co.landatec.apps.assistant.load.event;

import co.landatec.apps.assistant.api.data.ContactData;

import java.util.List;

/**
 * Carries the drivers that matched a vehicle search.
 */
public class SearchCarriedVehicleEvent {

    private List<ContactData> contacts;

    public List<ContactData> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactData> contacts) {
        this.contacts = contacts;
    }
}
