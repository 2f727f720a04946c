/*
 * Carries two flags and an optional contact record as a plain event object; both flags start
 * false, and the contact stays null until its setter runs.
 */
package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.api.data.ContactData;

public class AddedVehicleEvent {

    private boolean suc=false;
    private boolean entrance2=false;

    private ContactData contactData;

    public AddedVehicleEvent(){

    }


    /**
     * Sets only suc through its setter; entrance2 keeps its default false and contactData stays
     * null.
     */
    public AddedVehicleEvent(boolean suc){
        setSuc(suc);
    }


    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public boolean isEntrance2() {
        return entrance2;
    }

    public void setEntrance2(boolean entrance2) {
        this.entrance2 = entrance2;
    }

    public ContactData getContactData() {
        return contactData;
    }

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }
}
