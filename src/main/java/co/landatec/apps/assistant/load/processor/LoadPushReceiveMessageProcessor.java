/*
 * Turns a pushed new-load message into a notification and app-wide updates. The JSON body becomes
 * a NewLoadData, and its creator is looked up as a contact to name the sender and supply the
 * avatar. Origin, destination and the wanted vehicle make up the notification text, and tapping it
 * opens LoadDetailActivity with that load id. The application's trimmed-memory flag is switched on
 * only around the notification and vibration. After that, two EventBus events are posted and the
 * load is handed to SpeechTask.
 */
package co.landatec.apps.assistant.load.processor;

import android.content.Intent;
import android.text.TextUtils;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.load.activity.LoadDetailActivity;
import co.landatec.apps.assistant.load.event.ui.LoadPushReceiveEvent;
import co.landatec.apps.assistant.load.event.ui.LoadRadarRefreshEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.util.SpeechTask;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class LoadPushReceiveMessageProcessor extends AbstractProcessor{

    /**
     * Used for the contact lookup of the load's creator.
     */
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    @Override
    public boolean process(Message message) {
        NewLoadData newLoadData = JSON.parseObject(message.getBody(),NewLoadData.class);
        ContactData contactData = resolverDAO.selectContactByUserId(newLoadData.getCreatedUserId());

        // Set around the notification step and restored afterwards, also when it throws.
        boolean wasTrimmed = MainApplication.getInstance().isTrimmedMemory();
        MainApplication.getInstance().trimmedMemory(true);
        try {
        StringBuilder sb = new StringBuilder(200);
        sb.append(newLoadData.getOrigin()).append("-").append(newLoadData.getDestination());
        // Only the first comma-separated entry of the vehicle length is read. An empty length
        // string splits into one empty entry, so it takes the else branch below.
        String[] strs = newLoadData.getVehicleLength().split(",");

        // With a length, the text gets ",找", the length, then the type name, or "车" when the type
        // is -1. Without a length, ",找" and the type are added only when a type is set. With
        // neither, the text stays origin-destination.
        if (strs.length >0 && !TextUtils.isEmpty(strs[0])){
            // If the first entry is not a number, parseFloat throws. The finally block still
            // restores the flag, but no event is posted and nothing is queued for speech.
            sb.append(",找").append(LoadUtils.getVehicleLength(Float.parseFloat(strs[0])));
            if (newLoadData.getVehicleType() != -1){
                sb.append(LoadUtils.getVehicleType(newLoadData.getVehicleType()));
            }else{
                sb.append("车");
            }
        }else{
            if (newLoadData.getVehicleType() != -1){
                sb.append(",找");
                sb.append(LoadUtils.getVehicleType(newLoadData.getVehicleType()));
            }
        }


        Intent intent = new Intent(MainApplication.getInstance(), LoadDetailActivity.class);
        intent.putExtra("loadId",newLoadData.getLoadId());


        showNotification("来自"+contactData.getName()+"的新货源",
                sb.toString(),
                intent,
                contactData.getAvatar());
        vibratorTrigger();
        } finally {
            MainApplication.getInstance().trimmedMemory(wasTrimmed);
        }

        // Reached only after the notification step finished without throwing.
        EventBus.getDefault().post(new LoadPushReceiveEvent(newLoadData));

        EventBus.getDefault().post(new LoadRadarRefreshEvent());

        SpeechTask.addLoad(newLoadData);

        return true;
    }
}
