/*
 * Wraps one FleetData in a public field that the constructor fills and readers access directly.
 */
package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.api.data.FleetData;

public class FleetChangeEvent {
    public FleetData fleetData;
    public FleetChangeEvent(FleetData fleetData){
        this.fleetData=fleetData;
    }
}
