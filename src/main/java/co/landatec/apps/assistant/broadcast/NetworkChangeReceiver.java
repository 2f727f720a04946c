/*
 * Asks IMService to ping for every broadcast this receiver gets, without checking the action.
 */
package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.landatec.apps.assistant.service.IMService;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(IMService.newIntent(context, IMService.IMServiceAction.Ping));
    }

}
