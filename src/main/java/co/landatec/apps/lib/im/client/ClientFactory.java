package co.landatec.apps.lib.im.client;

import android.content.Context;

import co.landatec.apps.lib.im.client.test.TestLogger;

/**
 * Makes the IM client for a server "host:port" and keeps the current one, which every screen
 * sends through. A client that logs out is no longer current.
 */
public class ClientFactory {

    private static ClientFactory instance;
    private static Client current;

    private final String server;
    private final TestLogger logger;

    private ClientFactory(String server, TestLogger logger) {
        this.server = server;
        this.logger = logger;
    }

    public static synchronized ClientFactory getInstance(String server, TestLogger logger) {
        if (instance == null || !instance.server.equals(server)) {
            instance = new ClientFactory(server, logger);
        }
        return instance;
    }

    /**
     * A new client for the user (the phone number) and the login token, which becomes the current
     * one. The server checks the token; the password is not sent. A listener that is a Context
     * lends its application context for the ping alarm.
     */
    public Client getClient(String user, String password, String token, IClientEvent listener) {
        int colon = server.lastIndexOf(':');
        Context context = listener instanceof Context ? ((Context) listener).getApplicationContext() : null;
        Client client = new Client(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)),
                user, token, listener, logger, context);
        synchronized (ClientFactory.class) {
            current = client;
        }
        return client;
    }

    /**
     * The current client, or null before the first one or after it logged out.
     */
    public static synchronized Client getClient() {
        return current;
    }

    static synchronized void remove(Client client) {
        if (current == client) {
            current = null;
        }
    }
}
