/*
 * Holds one FleetData in a public, non-final field that the constructor fills from its argument.
 */
package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.api.data.FleetData;

public class FleetCreateEvent {
    public FleetData fleetData;
    public FleetCreateEvent(FleetData fleetData){
        this.fleetData=fleetData;
    }
}
