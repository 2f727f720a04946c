/*
 * Does the same lifecycle bookkeeping as BaseActivity, but for fragment-hosting activities built
 * on StatFragmentActivity. It registers with the application's activity manager in onCreate,
 * unregisters in onDestroy, and forwards pause and resume to StatService. The IClientEvent
 * callbacks are empty apart from onForceLogOut, which posts a UserLoggedOutEvent carrying the
 * ticket's OS to the default EventBus. getView gives a typed findViewById.
 */
package co.landatec.apps.lib.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.client.Ticket;
import co.landatec.apps.lib.im.vo.Message;

import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

public class BaseFragmentActivity extends StatFragmentActivity implements
        IClientEvent {
    private static final String TAG = "BaseFragmentActivity";
    /**
     * Public, unlike in BaseActivity; assigned in onCreate and needed again by onDestroy to pop
     * this activity.
     */
    public MainApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MainApplication) getApplication();
        // Registration follows super.onCreate; popActivity in onDestroy removes the same instance.
        application.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.getActivityManager().popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The StatService pause and resume calls pair up for each period this activity is in the
        // foreground.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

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

    @Override
    public void onForceLogOut(Client client, Ticket ticket) {
        // A subclass that overrides this without calling super stops the logout event from being
        // posted.
        EventBus.getDefault().post(new UserLoggedOutEvent(ticket.getOs()));
    }

    /**
     * 防止出现强制转换类型的bug.
     *
     * @param id
     *            the resource identifier of the view to get
     * @return The view if found or null otherwise.
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id) {
        try {
            // The cast target E comes from the caller's variable type; a failed lookup yields
            // null.
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            // Logged with this class's TAG before rethrowing.
            Log.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

}
