package co.landatec.apps.assistant.api.data;

/**
 * How the background location upload runs: on or off, whether the track is kept, the locating
 * priority, the interval in milliseconds, and when the mode was last changed.
 */
public class LocationMode {
    private boolean enabled;
    private boolean trackingEnabled;
    private int priority;
    private int interval;
    private long updatedTimestamp;

    public LocationMode() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public void setUpdatedTimestamp(long updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }

    @Override
    public String toString() {
        return "LocationMode{" +
                "enabled=" + enabled +
                ", trackingEnabled=" + trackingEnabled +
                ", priority=" + priority +
                ", interval=" + interval +
                ", updatedTimestamp=" + updatedTimestamp +
                '}';
    }
}
