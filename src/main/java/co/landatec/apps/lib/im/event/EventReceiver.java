package co.landatec.apps.lib.im.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the client's ping alarm. It hands the ping on to the app's IM service, which is started
 * by the same action within this package (the service checks the connection, or cancels the alarm
 * when there is no client).
 */
public class EventReceiver extends BroadcastReceiver {

    public static final String ACTION_PING = "co.landatec.apps.assistant.service.PING";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PING.equals(intent.getAction())) {
            Intent service = new Intent(ACTION_PING);
            service.setPackage(context.getPackageName());
            context.startService(service);
        }
    }
}
