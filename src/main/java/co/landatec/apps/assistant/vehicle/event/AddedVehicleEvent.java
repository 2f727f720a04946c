/*
 * Event that carries one VehicleData given at construction; it offers a getter and no setter.
 */
package co.landatec.apps.assistant.vehicle.event;

import co.landatec.apps.assistant.api.data.VehicleData;

public class AddedVehicleEvent {

    private VehicleData vehicleData;

    public AddedVehicleEvent(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

}
