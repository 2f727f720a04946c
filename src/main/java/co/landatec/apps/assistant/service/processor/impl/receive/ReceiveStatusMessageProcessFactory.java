package co.landatec.apps.assistant.service.processor.impl.receive;

import co.landatec.apps.assistant.service.processor.impl.common.AbstractMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.common.IProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class ReceiveStatusMessageProcessFactory  extends AbstractMessageProcessorFactory {

    @Override
    public IProcessor<Message> create(int type,boolean isMe) {

        return new ReceiveStatusMessageProcessor();
    }
}
