/*
 * Data-free event type; posting it conveys nothing beyond its class.
 */
package co.landatec.apps.assistant.load.event;

/**
 * 派单车辆
 */
public class DispatchVehicleEvent {

    public DispatchVehicleEvent() {
    }
}
