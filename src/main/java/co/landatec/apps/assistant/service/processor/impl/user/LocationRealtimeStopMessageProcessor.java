package co.landatec.apps.assistant.service.processor.impl.user;

import android.content.Intent;
import android.util.Log;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.vo.Message;

public class LocationRealtimeStopMessageProcessor extends AbstractProcessor {


    public boolean process(Message message) {

        MsgVo vo = new MsgVo(message);

        Intent mintent = new Intent(super.getContext(), LocService.class);

        super.getContext().startService(mintent);

        //要返回一个 回复的消息
        Message m = Message.newMessage( 34, ""+UserController.getUid());

        m.setType(1);

        m.setTo(message.getSender());

        Log.d("tag","sender "+ message.getSender());

        ClientFactory.getClient().send(m);

        return true;
    }
}
