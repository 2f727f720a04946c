/*
 * Pairs the contact who applied with the load data applied for; LoadEventListener turns it into an
 * outgoing chat message for that contact. The no-argument constructor leaves both fields null
 * until the setters fill them.
 */
package co.landatec.apps.assistant.load.event;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;

public class LoadApplyEvent {
    private ContactData contact;
    private NewLoadData loadData;

    public LoadApplyEvent() {
    }

    public LoadApplyEvent(ContactData contact, NewLoadData loadData) {
        this.contact = contact;
        this.loadData = loadData;
    }

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }

    public NewLoadData getLoadData() {
        return loadData;
    }

    public void setLoadData(NewLoadData loadData) {
        this.loadData = loadData;
    }
}
