/*
 * Marker event with no fields, so listeners can react only to its type.
 */
package co.landatec.apps.assistant.vehicle.event;

public class VehicleAlreadyBindedEvent {

}
