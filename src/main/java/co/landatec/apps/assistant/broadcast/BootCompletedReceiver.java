/*
 * Restarts the app's background work after the device boots or connectivity changes. When a user
 * is logged in, it opens that user's local database and then starts LocService and IMService, each
 * only if it is not already running. Any other action, or no logged-in user, leaves everything as
 * it is.
 */
package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("tag", " BootCompletedReceiver onReceive");

        if (intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))){

            if (UserController.getInstance(context).isLoggedIn()) {
                ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
                // The per-user database is opened first, keyed by the current uid, before either
                // service is started.
                contentResolverDAO.initUserDatabase(UserController.getUid());

                // The running check goes by fully qualified class name, so moving or renaming a
                // service class means updating this string.
                if (!Util.isServiceRunning(context,"co.landatec.apps.assistant.service.LocService")){
                    Intent locintent = new Intent(context, LocService.class);
                    locintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(locintent);
                    Log.d("BootCompletedReceiver", Util.getCurrentTimeM() + "LocService 启动");
                }

                if (!Util.isServiceRunning(context, "co.landatec.apps.assistant.service.IMService")) {
                    Intent imIntent = IMService.newIntent(context, IMService.IMServiceAction.Start);
                    imIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(imIntent);
                    Log.d("BootCompletedReceiver",Util.getCurrentTimeM()+ "IMService 启动");
                }
            }
        }
    }
}
