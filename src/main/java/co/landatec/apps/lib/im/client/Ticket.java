package co.landatec.apps.lib.im.client;

/**
 * What the server tells about the login that forced this client out: the other device's name.
 */
public class Ticket {

    private final String os;

    public Ticket(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }
}
