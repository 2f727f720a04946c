/*
 * Fragment-activity counterpart of IMBaseActivity. It extends BaseFragmentActivity, keeping its
 * activity-manager registration and StatService calls, and gives the client callbacks empty
 * bodies. Because onForceLogOut is among them, subclasses of this class do not post a
 * UserLoggedOutEvent on a forced logout unless they add that back themselves.
 */
package co.landatec.apps.lib.activity;

import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.client.Ticket;
import co.landatec.apps.lib.im.vo.Message;

public class IMBaseFragmentActivity extends BaseFragmentActivity implements
        IClientEvent {


    @Override
    public void onLogin(Client client) {
    }

    @Override
    public void onLoginAccessDenied(Client client) {
    }

    @Override
    public void onLoginFail(Client client) {
    }

    @Override
    public void onLoginSuccess(Client client) {
    }

    @Override
    public void onConnect(Client client) {

    }

    @Override
    public void onConnectFail(Client client) {

    }

    @Override
    public void onConnectSuccess(Client client) {

    }

    @Override
    public void onLogout(Client client) {


    }

    @Override
    public void onLogoutSuccess(Client client) {

    }

    @Override
    public void onSend(Client client, Message message) {

    }

    @Override
    public void onSendFail(Client client, Message message) {

    }

    @Override
    public void onSendSuccess(Client client, Message message) {

    }

    @Override
    public void onReceiveMessage(Client client, Message message) {

    }

    @Override
    public void onReceiveMessageSuccess(Client client, Message message) {

    }

    @Override
    public void onSyncSendMessage(Client client, Message message) {

    }

    /**
     * Overrides BaseFragmentActivity's handler without calling super, which suppresses the
     * forced-logout event for this branch of the hierarchy.
     */
    @Override
    public void onForceLogOut(Client client, Ticket ticket) {

    }

}
