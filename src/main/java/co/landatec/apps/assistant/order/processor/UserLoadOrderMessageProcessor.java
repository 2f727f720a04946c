/*
 * Wraps the IM message in a MsgVo and stores it through the inherited saveMessage, then posts a
 * LoadOrderEvent on the default EventBus.
 */
package co.landatec.apps.assistant.order.processor;

import co.landatec.apps.assistant.load.event.ui.LoadOrderEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

/**
 * 运单消息处理：保存消息并发布运单事件
 */
public class UserLoadOrderMessageProcessor extends AbstractProcessor {

    /**
     * The post comes after the save in the same call, and true is returned whatever the save did.
     */
    @Override
    public boolean process(Message message) {
        MsgVo vv = new MsgVo(message);
        super.saveMessage(vv);
        EventBus.getDefault().post(new LoadOrderEvent());
        return true;
    }

}
