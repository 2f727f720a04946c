package co.landatec.apps.lib.im.event;

/**
 * Connected and logged in to the IM server.
 */
public class ConnectSuccessEvent {

    public ConnectSuccessEvent() {
    }
}
