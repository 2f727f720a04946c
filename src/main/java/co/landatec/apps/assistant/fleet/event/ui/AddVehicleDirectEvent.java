/*
 * Field-less event that AddVehicleToFleetDirectProcessor posts on the default EventBus.
 */
package co.landatec.apps.assistant.fleet.event.ui;

public class AddVehicleDirectEvent {

    public AddVehicleDirectEvent(){

    }
}
