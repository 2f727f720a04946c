/*
 * Event with no payload; SyncVehicleJob posts it after handling and syncing the server reply.
 */
package co.landatec.apps.assistant.vehicle.event;

public class SyncVehicleEvent {

}
