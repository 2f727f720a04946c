/*
 * Handles a periodic alarm broadcast. It asks the IM client, if one exists, to check itself. It
 * then restarts LocService when the last stored location fix is older than the interval of the
 * saved location mode.
 */
package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.prefs.EasyPreferences;

public class LocatingAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("onTest", " LocatingAlarmReceiver");

        if (intent.getAction() != null && intent.getAction().equals("co.landatec.apps.assistant.service.ALARM_RECEIVER")) {
            Log.d("onTest", " co.landatec.apps.assistant.service.ALARM_RECEIVER");

            Client client = ClientFactory.getClient();
            if (client != null) {
                client.check();
            }

            EasyPreferences easyPreferences = EasyPreferences.getEasyPreferences(context, "location_prefs",
                    Context.MODE_PRIVATE);

            LocationMode locationMode = easyPreferences.getObject("location_mode", LocationMode.class);
            long lastLocationTime = easyPreferences.getLong("last_location_time");

            // Both values come from the "location_prefs" store. A missing mode or a zero timestamp
            // ends the check without restarting anything.
            if (locationMode == null || lastLocationTime == 0) {
                return ;
            }
            int interval = locationMode.getInterval();
            Util.appendlocLog(">>闹钟启动: " + Util.getCurrentTimeM());
            // The elapsed time is in milliseconds, so the interval is compared as milliseconds.
            // Example: a fix 90000 ms ago against an interval of 60000 gives 90000 > 60000, so
            // LocService starts; equal values do not.
            long spans = System.currentTimeMillis() - lastLocationTime;

            if (spans > interval) {
                Intent locintent = new Intent(context, LocService.class);
                context.startService(locintent);
                Util.appendlocLog("重启 LocService: " + Util.getCurrentTimeM());
            }
        }
    }
}
