package co.landatec.apps.assistant.api.data;

import java.sql.Timestamp;

/**
 * One point of a vehicle's historical track.
 */
public class TrackingData {
    private double latitude;
    private double longitude;
    private String address;
    private Timestamp locationTime;

    public TrackingData() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
    }
}
