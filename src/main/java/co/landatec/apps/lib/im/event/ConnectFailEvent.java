package co.landatec.apps.lib.im.event;

/**
 * The connection to the IM server failed or was lost.
 */
public class ConnectFailEvent {

    public ConnectFailEvent() {
    }
}
