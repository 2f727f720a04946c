package co.landatec.apps.assistant.fleet.event;

/**
 * Posted after location sharing with a fleet was switched on (canceled false) or off (canceled
 * true).
 */
public class ShareLocationEvent {

    private boolean canceled;

    private int fleetId;

    public ShareLocationEvent(boolean canceled, int fleetId) {
        this.canceled = canceled;
        this.fleetId = fleetId;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
