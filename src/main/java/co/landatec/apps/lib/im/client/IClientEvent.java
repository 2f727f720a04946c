package co.landatec.apps.lib.im.client;

import co.landatec.apps.lib.im.vo.Message;

/**
 * Callbacks of a {@link Client}. onLogin, onSend, onLogout and an offline onSendFail come on the
 * caller's thread; all others, the received messages first, come from the client's own threads,
 * never the main thread. Broadcast receivers also call them on activities with a null client.
 */
public interface IClientEvent {

    /** A login has started. */
    public void onLogin(Client client);

    /** The server refused the user or the token. */
    public void onLoginAccessDenied(Client client);

    /** The login did not get through (no connection or no answer). */
    public void onLoginFail(Client client);

    public void onLoginSuccess(Client client);

    /** The connection to the server is open; the login is sent next. */
    public void onConnect(Client client);

    /** The server could not be reached, or an open connection was lost. */
    public void onConnectFail(Client client);

    /** Connected and logged in. */
    public void onConnectSuccess(Client client);

    public void onLogout(Client client);

    public void onLogoutSuccess(Client client);

    /** A message is being sent. */
    public void onSend(Client client, Message message);

    /** A message could not be sent (not online, or the connection failed). */
    public void onSendFail(Client client, Message message);

    /** The server has taken a sent message (its receipt, type 5, came back). */
    public void onSendSuccess(Client client, Message message);

    /** A message has arrived. */
    public void onReceiveMessage(Client client, Message message);

    /** A message has arrived and is to be handled; its receipt (type 11) goes back afterwards. */
    public void onReceiveMessageSuccess(Client client, Message message);

    /** The same user logged in on another device; this client is off the server. */
    public void onForceLogOut(Client client, Ticket ticket);

    /** A message that this user sent from another connection. */
    public void onSyncSendMessage(Client client, Message message);
}
