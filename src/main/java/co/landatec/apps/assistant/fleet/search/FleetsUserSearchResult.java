package co.landatec.apps.assistant.fleet.search;

import co.landatec.apps.assistant.api.data.ContactData;

import java.util.List;

/**
 * What FleetsUserSearchLoader found for one keyword: matching contacts and matching fleet drivers.
 */
public class FleetsUserSearchResult {

    private List<ContactData> contacts;

    private List<ContactData> drivers;

    public void setContacts(List<ContactData> contacts) {
        this.contacts = contacts;
    }

    public void setDrivers(List<ContactData> drivers) {
        this.drivers = drivers;
    }
}
