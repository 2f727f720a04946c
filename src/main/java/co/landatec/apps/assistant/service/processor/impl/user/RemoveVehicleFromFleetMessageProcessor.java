package co.landatec.apps.assistant.service.processor.impl.user;

import android.util.Log;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class RemoveVehicleFromFleetMessageProcessor extends AbstractProcessor{

    @Override
    public boolean process(Message message) {

        Log.d("tag",message.getMtype()+"--"+message.getSender()+"--"+message.getBody());


        if(isBroadcast()) {

            MsgVo notice = new MsgVo(message);
            sendMessageBroadcast(notice);
        }

        return true;
    }
}
