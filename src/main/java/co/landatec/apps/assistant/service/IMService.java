/*
 * Runs the app's IM connection as an Android service. onStartCommand dispatches on the intent
 * action: it logs the client out, pings it, or logs in when a user session and a connected network
 * both exist, and otherwise logs out and posts ConnectFailEvent. The Client is held in a field,
 * taken from ClientFactory or created by imLogin, which passes this service as its IClientEvent
 * callback. Client callbacks become log lines, broadcasts on the IM_RECEIVER action, EventBus
 * events, or hand-offs of messages to ProcessorFactoryCreator. onDestroy logs out, clears the
 * processors and resets online records, then starts the service again with Restart.
 */
package co.landatec.apps.assistant.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.service.processor.ProcessorFactoryCreator;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.client.Ticket;
import co.landatec.apps.lib.im.client.test.TestLogger;
import co.landatec.apps.lib.im.event.ConnectFailEvent;
import co.landatec.apps.lib.im.event.ConnectSuccessEvent;
import co.landatec.apps.lib.im.event.EventReceiver;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

/**
 *
 * IM后台服务
 */
public class IMService extends Service implements IClientEvent {

    /**
     * Returned from onBind, so bound components reach this instance through getService.
     */
    private final IBinder mBinder = new MyBinder();
    private static final String TAG = "IMService";
    public static int notification_id = 19172438;
    /**
     * May be null until it is taken from ClientFactory or created in imLogin, and it is re-read
     * from the factory on each start that has a session and a network.
     */
    private Client client;

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 服务启动回调
     *
     * @param intent  参数
     * @param flags   标记
     * @param startId 开始ID
     *
     * @return 服务标记 {@link android.app.Service#START_STICKY} 或 {@link android.app.Service#START_NOT_STICKY}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Stop and shutdown branches keep START_NOT_STICKY; the Ping and default branches
        // return START_STICKY, so the system recreates the service after killing it.
        int result = START_NOT_STICKY;
        if (intent != null && IMServiceAction.Stop.getName().equals(intent.getAction())) {
            // The factory is asked when the field is null, so a client the factory holds but this
            // instance has not stored can still be logged out.
            if (client == null) {
                client = ClientFactory.getClient();
            }
            if (client != null) {
                client.logout();
            }
        } else if (intent != null
                && IMServiceAction.Ping.getName().equals(intent.getAction())) {
            if (client == null) {
                client = ClientFactory.getClient();
            }
            if (client != null) {
                client.check();
            } else {
                // With no client to ping, any alarm set with an equivalent broadcast PendingIntent
                // (EventReceiver, the Ping action, request code 0) is cancelled, which stops
                // further pings.
                AlarmManager am = (AlarmManager) this
                        .getSystemService(ALARM_SERVICE);
                Intent receiverIntent = new Intent(this, EventReceiver.class);
                receiverIntent.setAction(IMServiceAction.Ping.getName());
                PendingIntent sender = PendingIntent.getBroadcast(this, 0,
                        receiverIntent, 0);
                am.cancel(sender);
            }
            result = START_STICKY;
        } else if (intent != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            if (client != null) {
                client.logout();
            }
        } else {
            // The default branch covers Start, Restart, Other, the remaining actions and a null
            // intent, which Android delivers when it restarts a sticky service.
            ConnectivityManager connectManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
            if (UserController.getInstance(this).isLoggedIn() && networkInfo != null
                    && networkInfo.isConnected()) {
                client = ClientFactory.getClient();
                if (client == null) {
                    // The factory has no client, so a full login builds one.
                    imLogin();
                } else {
                    // Restart forces a logout and a fresh login even when the existing client is
                    // online.
                    if (intent != null && IMServiceAction.Restart.getName().equals(intent.getAction())) {
                        client.logout();
                        imLogin();
                    } else {
                        // An offline client gets UserOnlineDao.resetAll before it logs in again,
                        // and check runs afterwards in both cases.
                        if (!client.isOnline()) {
                            try {
                                UserOnlineDao userOnlineDao = new UserOnlineDao();
                                userOnlineDao.resetAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            client.login();
                        }
                        client.check();
                    }
                }
            } else {
                if (client == null) {
                    client = ClientFactory.getClient();
                }
                if (client != null) {
                    client.logout();
                }
                // Tells subscribers that no connection will be made, as when the user is logged
                // out or the device has no connected network.
                EventBus.getDefault().post(new ConnectFailEvent());
            }
            result = START_STICKY;
        }
        return result;
    }

    /**
     * Gets the factory instance for the IM server URL, creates the client from the phone number,
     * an empty second argument, the token and this service as callback, then sets the device
     * model, app version and OS release before login.
     */
    private void imLogin() {
        ClientFactory factory = ClientFactory.getInstance(
                ApiUrlBuilder.getIMServerUrl(), new TestLogger());
        client = factory.getClient(UserController.getPhoneNumber(), "",
                UserController.getToken(), this);
        if (client != null) {
            try {
                UserOnlineDao userOnlineDao = new UserOnlineDao();
                userOnlineDao.resetAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.setOs(Build.MODEL);
            client.setVer(MainApplication.getCurrentVersion());
            client.setOsVer(Build.VERSION.RELEASE);
            client.login();
        }
    }

    /**
     * 服务关闭回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logout comes first; then processors are cleared, vibration is cancelled and online
        // records are reset. The final startService sends Restart, which forces a fresh login when
        // a session and a network exist.
        if (client != null) {
            Log.d(TAG, "IMService onDestroy than client logout");
            client.logout();
        }

        ProcessorFactoryCreator.clearAll();
        Vibrator myVibrator = (Vibrator) IMService.this
                .getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator.cancel();
        try {
            UserOnlineDao userOnlineDao = new UserOnlineDao();
            userOnlineDao.resetAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startService(newIntent(this, IMServiceAction.Restart));
    }

    @Override
    public void onLogin(Client client) {

    }

    @Override
    public void onLoginAccessDenied(Client client) {
        // A denied login is not retried here; the client is just logged out.
        client.logout();
    }

    @Override
    public void onLoginFail(Client client) {

    }

    @Override
    public void onLoginSuccess(Client client) {
        Log.d(TAG, client.getUser() + " : onLoginSuccess");
        // Login success, connect and send success all use the same IM_RECEIVER action and are told
        // apart by the action extra.
        Intent intent = new Intent("co.landatec.apps.assistant.service.IM_RECEIVER");
        intent.putExtra("action", "onLoginSuccess");
        intent.putExtra("user", client.getUser());
        intent.putExtra("msg", "onLoginSuccess");
        IMService.this.sendBroadcast(intent);
    }

    @Override
    public void onConnect(Client client) {
        Log.d(TAG, client.getUser() + " : onConnect");
        Intent intent = new Intent("co.landatec.apps.assistant.service.IM_RECEIVER");
        intent.putExtra("action", "onConnect");
        intent.putExtra("user", client.getUser());
        intent.putExtra("msg", "onConnect");
        IMService.this.sendBroadcast(intent);
    }

    @Override
    public void onConnectFail(Client client) {
        Log.d(TAG, client.getUser() + " : onConnectFail");
        // Connection failures reach subscribers through EventBus, not through the broadcast.
        EventBus.getDefault().post(new ConnectFailEvent());
    }

    @Override
    public void onConnectSuccess(Client client) {
        EventBus.getDefault().post(new ConnectSuccessEvent());
    }

    @Override
    public void onLogout(Client client) {
        Log.d(TAG, client.getUser() + " : onLogout");
    }

    @Override
    public void onLogoutSuccess(Client client) {
        Log.d(TAG, client.getUser() + " : onLogoutSuccess");
    }

    @Override
    public void onSend(Client client, Message message) {
        Log.d(TAG, client.getUser() + " : onSend");
    }

    @Override
    public void onSendFail(Client client, Message message) {
        Log.d(TAG, client.getUser() + " : onSendFail");
    }

    @Override
    public void onSendSuccess(Client client, Message message) {
        Log.d(TAG, client.getUser() + " : onSendSuccess");
        Intent intent = new Intent("co.landatec.apps.assistant.service.IM_RECEIVER");
        intent.putExtra("action", "onSendSuccess");
        intent.putExtra("user", client.getUser());
        intent.putExtra("msg", "onSendSuccess");
        intent.putExtra("type", message.getType());
        IMService.this.sendBroadcast(intent);
    }

    @Override
    public void onReceiveMessage(Client client, Message message) {
        Log.d(TAG, "onReceiveMessage" + message.getSender() + " : "
                + message.getBody() + "," + message.getType() + ","
                + message.getMtype());
    }

    @Override
    public void onReceiveMessageSuccess(Client client, Message message) {
        Log.d("IMDebug", "onReceiveMessageSuccess " + message.getMtype() + " |     " + message.toString());
        // Only successfully received messages go to the processors; onReceiveMessage only logs.
        ProcessorFactoryCreator.process(this, message);
    }

    @Override
    public void onForceLogOut(Client client, Ticket ticket) {
        Log.d(TAG, client.getUser() + " : onForceLogOut");
        // Logs out, broadcasts with the ticket's os as an extra, then sends Stop to this service.
        // The Stop branch logs out the factory's client and returns START_NOT_STICKY.
        client.logout();
        Intent intent = new Intent("co.landatec.apps.assistant.service.IM_RECEIVER");
        intent.putExtra("action", "onForceLogOut");
        intent.putExtra("os", ticket.getOs());
        IMService.this.sendBroadcast(intent);
        startService(newIntent(this, IMServiceAction.Stop));
    }

    @Override
    public void onSyncSendMessage(Client client, Message message) {
        String user = message.getSender();
        // Only messages whose sender equals the current uid are processed, and mtype 41 is
        // skipped. The sender string must parse as an integer.
        if (Integer.parseInt(user) != UserController.getUid() || message.getMtype() == 41) {
            return;
        }
        Log.d("IMDebug", "onSyncSendMessage " + message.getMtype() + "        |     " + message.toString());
        ProcessorFactoryCreator.process(this, message, true);
    }

    /**
     * 初始化一个启动IMService的Intent。
     *
     * @param context 当前Context。
     * @param action  指定一个{@link co.landatec.apps.assistant.service.IMService.IMServiceAction
     *                IMServiceAction}，若为null则设置成{@link co.landatec.apps.assistant.service.IMService.IMServiceAction#Other
     *                Other}。
     *
     * @return Intent
     */
    public static Intent newIntent(Context context, IMServiceAction action) {
        // A null action gives Other, which onStartCommand handles in its default branch just like
        // Start.
        Intent intent = new Intent(context, IMService.class);
        if (action != null) {
            intent.setAction(action.getName());
        } else {
            intent.setAction(IMServiceAction.Other.getName());
        }
        return intent;
    }

    /**
     * IMService的Action
     */
    public enum IMServiceAction {
        Start("co.landatec.apps.assistant.service.START"),
        Restart("co.landatec.apps.assistant.service.RESTART"),
        NetworkChangetd("co.landatec.apps.assistant.service.NETWORKCHANGE"),
        Ping("co.landatec.apps.assistant.service.PING"),
        PingCheck("co.landatec.apps.assistant.service.PINGCHECK"),
        Stop("co.landatec.apps.assistant.service.STOP"),
        Other("co.landatec.apps.assistant.service.OTHER");
        /**
         * This string is compared with Intent.getAction in onStartCommand, and Ping's string is
         * also the action of the EventReceiver alarm intent.
         */
        String name;

        private IMServiceAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static IMServiceAction getAction(String name) {
            return null;
        }
    }
}
