/*
 * Event carrying a new LocationMode, stamped with the wall-clock time in milliseconds when it is
 * built rather than a time supplied by the caller.
 */
package co.landatec.apps.assistant.location.event;

import co.landatec.apps.assistant.api.data.LocationMode;

public class UpdateLocationModeEvent {

    private LocationMode locationMode;
    private long timestamp;

    public UpdateLocationModeEvent(LocationMode locationMode) {
        this.locationMode = locationMode;
        this.timestamp = System.currentTimeMillis();
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
