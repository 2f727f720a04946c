/*
 * Event carrying one VehicleData given at construction; with a getter and no setter, the held
 * reference stays fixed.
 */
package co.landatec.apps.assistant.vehicle.event;

import co.landatec.apps.assistant.api.data.VehicleData;

public class UpdatedVehicleEvent {

    private VehicleData vehicleData;

    public UpdatedVehicleEvent(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

}
