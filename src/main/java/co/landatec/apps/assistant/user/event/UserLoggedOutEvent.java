package co.landatec.apps.assistant.user.event;

/**
 * Posted when the login is no longer valid; carries the name of the device that logged in instead.
 */
public class UserLoggedOutEvent {

    private String deviceName;

    public UserLoggedOutEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
