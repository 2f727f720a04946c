/*
 * Event holding a VehicleData that, unlike the other vehicle events, can be replaced after
 * construction through setVehicleData.
 */
package co.landatec.apps.assistant.vehicle.event;

import co.landatec.apps.assistant.api.data.VehicleData;

public class FindVehicleEvent {

    /**
     * Leaves the vehicle data null until setVehicleData is called.
     */
    public FindVehicleEvent(){}

    public FindVehicleEvent(VehicleData vehicleData){
        mVehicleData = vehicleData;
    }

    private VehicleData mVehicleData;


    public VehicleData getVehicleData() {
        return mVehicleData;
    }

    public void setVehicleData(VehicleData vehicleData) {
        mVehicleData = vehicleData;
    }

}
