package co.landatec.apps.assistant.api.data;

import java.util.List;

/**
 * A fleet together with its members.
 */
public class FleetListData {
    private FleetData fleet;
    private List<ContactData> contacts;

    public FleetListData() {
    }

    public FleetData getFleet() {
        return fleet;
    }

    public void setFleet(FleetData fleet) {
        this.fleet = fleet;
    }

    public List<ContactData> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactData> contacts) {
        this.contacts = contacts;
    }
}
