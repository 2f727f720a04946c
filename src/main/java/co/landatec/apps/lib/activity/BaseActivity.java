/*
 * Base for the app's plain activities. Each instance registers itself with the application's
 * activity manager once created, unregisters when destroyed, and reports resume and pause to
 * Baidu's StatService. It also listens for IClientEvent callbacks, which do nothing here except
 * onForceLogOut; that one turns a forced logout into a UserLoggedOutEvent on the default EventBus.
 * getView wraps findViewById with a generic return type.
 */
package co.landatec.apps.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.client.Ticket;
import co.landatec.apps.lib.im.vo.Message;

import com.baidu.mobstat.StatActivity;
import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

public class BaseActivity extends StatActivity implements IClientEvent {

    public static final String TAG = "UI";

    /**
     * Set in onCreate, so it is null until then; onDestroy needs it to unregister this activity.
     */
    protected MainApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MainApplication) getApplication();
        // Pushed after super.onCreate; the matching popActivity in onDestroy keeps the manager's
        // stack in step with live activities.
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
    public void onForceLogOut(Client client, Ticket ticket) {
        // Posts to subscribers of UserLoggedOutEvent, passing along the OS recorded in the ticket.
        EventBus.getDefault().post(new UserLoggedOutEvent(ticket.getOs()));

    }

    @Override
    public void onSyncSendMessage(Client client, Message message) {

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
        // E is inferred from the assignment target, so callers can write TextView t = getView(id)
        // without a cast; an unknown id gives null, as findViewById does.
        try {
            return (E) findViewById(id);
        }
        catch (ClassCastException ex) {
            Log.e(TAG, "Could not cast View to concrete class.", ex);
            // The error is logged under TAG and then rethrown, so callers still see the failure.
            throw ex;
        }
    }

    public Activity getActivity() {
        // Returns this same instance typed as Activity, for code that needs the plain Activity
        // type.
        return (Activity) this;
    }
}
