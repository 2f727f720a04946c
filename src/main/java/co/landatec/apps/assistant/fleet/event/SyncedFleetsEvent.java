/*
 * Extends DataSyncedEvent with a managed flag and a fleet list. SyncFleetsJob posts it with true,
 * managed set and the stored managed fleets when fleets came back, and with false alone when none
 * did.
 */
package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.lib.event.DataSyncedEvent;

import java.util.List;

public class SyncedFleetsEvent extends DataSyncedEvent {

    private boolean managed;

    List<FleetData> fleetDataList;


    public SyncedFleetsEvent(boolean updates){
        super(updates);
    }

    /**
     * Always passes true to the parent; managed stays false unless setManaged is called.
     */
    public SyncedFleetsEvent(List<FleetData> fleetDataList) {
        super(true);
        this.fleetDataList = fleetDataList;
    }

    public List<FleetData> getFleetDataList() {
        return fleetDataList;
    }

    public void setFleetDataList(List<FleetData> fleetDataList) {
        this.fleetDataList = fleetDataList;
    }

    public boolean isManaged() {
        return managed;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }
}
