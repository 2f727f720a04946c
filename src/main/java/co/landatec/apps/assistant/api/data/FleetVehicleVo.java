/*
 * Groups the contacts of one fleet for display. It holds the fleet's id and name, its contact
 * list, whether the group is checked, and the LoadContactsSubAdapter that shows those contacts.
 */
package co.landatec.apps.assistant.api.data;

import co.landatec.apps.assistant.load.view.adapter.LoadContactsSubAdapter;

import java.util.List;

public class FleetVehicleVo {

    private int fleetId;
    private String fleetName;

    /**
     * Package-private, unlike the other fields, so classes in this package can read and assign it
     * without the accessors.
     */
    List<ContactData> contactDatas;

    /**
     * Selection state of the whole group, changed through setChecked.
     */
    private boolean checked;

    /**
     * Keeps a view adapter inside this data object. Unlike the data classes beside it, this class
     * implements neither Serializable nor Parcelable.
     */
    private LoadContactsSubAdapter loadContactsSubAdapter;

    public int getFleetId() {
        return fleetId;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public List<ContactData> getContactDatas() {
        return contactDatas;
    }

    public void setContactDatas(List<ContactData> contactDatas) {
        this.contactDatas = contactDatas;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public LoadContactsSubAdapter getLoadContactsSubAdapter() {
        return loadContactsSubAdapter;
    }

    public void setLoadContactsSubAdapter(LoadContactsSubAdapter loadContactsSubAdapter) {
        this.loadContactsSubAdapter = loadContactsSubAdapter;
    }
}
