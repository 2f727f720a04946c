/*
 * Describes one removal through a driver flag plus fleet and vehicle ids; only the flag comes from
 * the constructor.
 */
package co.landatec.apps.assistant.fleet.event;

/**
 * 车辆删除事件
 */
public class RemovedVehicleEvent {

    private boolean isDriver;

    /**
     * fleetId and vehicleId stay 0 until their setters are called, so 0 is what readers see when
     * nothing was set.
     */
    private int fleetId;

    private int vehicleId;

    public RemovedVehicleEvent(boolean driver){
        setDriver(driver);
    }

    public boolean isDriver() {
        return isDriver;
    }

    public void setDriver(boolean driver) {
        isDriver = driver;
    }

    public int getFleetId() {
        return fleetId;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
