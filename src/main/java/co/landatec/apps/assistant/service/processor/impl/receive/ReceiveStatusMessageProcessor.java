package co.landatec.apps.assistant.service.processor.impl.receive;

import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class ReceiveStatusMessageProcessor extends AbstractProcessor{

    @Override
    public boolean process(Message message) {

        return true;
    }
}
