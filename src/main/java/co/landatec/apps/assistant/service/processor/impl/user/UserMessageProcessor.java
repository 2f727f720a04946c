package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class UserMessageProcessor extends AbstractProcessor {


    @Override
    public boolean process(Message message) {

        MsgVo vv = new MsgVo(message);

        super.saveMessage(vv);

        // location messages are also stored as contact locations
        if(message.getMtype()==13) {
            LocationReceiveMessageProcessor processor = new LocationReceiveMessageProcessor();
            processor.process(message);
        }

        return true;
    }



}
