/*
 * Pairs a vehicle with its contact in one Serializable object.
 */
package co.landatec.apps.assistant.api.data;

import java.io.Serializable;

public class FleetVehicleData implements Serializable {

	/**
	 * Fixed serialVersionUID, so serialized instances remain compatible after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = -3869005437183038313L;
	private VehicleData vehicle;
    private ContactData contact;

    public VehicleData getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleData vehicle) {
        this.vehicle = vehicle;
    }

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }
}
