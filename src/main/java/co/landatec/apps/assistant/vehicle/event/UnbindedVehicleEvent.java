/*
 * Event with no payload; SyncVehicleJob posts it after clearing the stored vehicle.
 */
package co.landatec.apps.assistant.vehicle.event;

public class UnbindedVehicleEvent {

}
