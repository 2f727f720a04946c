/*
 * Event carrying one VehicleData fixed at construction; SyncVehicleJob posts it with the remote
 * vehicle after storing that vehicle locally.
 */
package co.landatec.apps.assistant.vehicle.event;

import co.landatec.apps.assistant.api.data.VehicleData;

public class BindedVehicleEvent {

    private VehicleData vehicleData;

    public BindedVehicleEvent(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

}
