/*
 * Delivers IM_LOAD_RECEIVER broadcasts to the receiving context. It builds a Message from the
 * user, msg, type and mtype extras, then picks a handler by the runtime class name of the context.
 * The two load screens get every message through InstantMessageListener. The main screen only
 * refreshes its local cards for certain subtypes. The platform's restricted receiver context
 * queues a location check-in job for requests from other users.
 */
package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.location.LocationRequest;
import co.landatec.apps.assistant.location.job.CheckInLocationJob;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.vo.Message;

public class LoadMessageReceiver extends BroadcastReceiver {

    private static final String ACTION = "co.landatec.apps.assistant.service.IM_LOAD_RECEIVER";

    /**
     * Callback the load screens must implement; the casts below throw ClassCastException
     * otherwise.
     */
    public interface InstantMessageListener {
        public void onMessageReceived(Message message);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(ACTION)) {
            String user = intent.getStringExtra("user");
            String body = intent.getStringExtra("msg");
            // type defaults to 0 here, whereas InstantMessageReceiver defaults it to 1.
            int type = intent.getIntExtra("type", 0);
            int mtype = intent.getIntExtra("mtype", 0);


            Message message = new Message();
            message.setBody(body);
            message.setSender(user);
            message.setType(type);
            message.setMtype(mtype);
            // Same class-name substring test as in InstantMessageReceiver; this message never has
            // a recipient set.
            if (context.getClass().toString().indexOf("LoadDispatchFragmentActivity") > 0) {


                final LoadMessageReceiver.InstantMessageListener  LoadGPSMessageListener = (LoadMessageReceiver.InstantMessageListener) context;

                LoadGPSMessageListener.onMessageReceived(message);
             } else if(context.getClass().toString().indexOf("LoadApplyActivity")>0){
                final LoadMessageReceiver.InstantMessageListener LoadMessageListener = (LoadMessageReceiver.InstantMessageListener) context;
                LoadMessageListener.onMessageReceived(message);
            }else if (context.getClass().toString().indexOf("MainActivity")>0){
                if (context instanceof IClientEvent){
                    switch (mtype) {
                        case 33:
                        case 35:
                        case 36:
                        case 38:
                        case 60:
                        case 61:
                            // 只有这些消息需要刷新本地卡片
                            ((MainActivity)context).refreshCardsFromLocal();
                            break;
                        default:
                            break;
                    }
                }
            }else if (context.getClass().toString().indexOf("ReceiverRestricted")>0){
                String currentId = UserController.getUid() + "";

                // Location requests arrive here as type 10, mtype 4. A sender equal to the current
                // uid string is ignored, and user must be numeric for parseInt. The job is queued
                // with addJobInBackground rather than addJob.
                if(type== 10 && mtype==4) {

                    if (!user.equals(currentId)) {
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.setRequesterId(Integer.parseInt(user));
                        locationRequest.setMType(mtype);
                        MainApplication.getJobManager().addJobInBackground(new CheckInLocationJob(locationRequest));
                    }
                }

            }
        }

    }

}
