/*
 * Wraps one incoming message in a MsgVo, passes it to the inherited forceNoticeWithSaveMsg helper,
 * then posts a ConversationsSyncedEvent on the default EventBus.
 */
package co.landatec.apps.assistant.deposit.processor;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.event.ConversationsSyncedEvent;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class DepositCollectRequestProcessor extends AbstractProcessor {


    @Override
    public boolean process(Message msg) {
        MsgVo msgVo = new MsgVo(msg);
        forceNoticeWithSaveMsg(msgVo);
        // Posted only once the helper has returned.
        EventBus.getDefault().post(new ConversationsSyncedEvent());
        // Returned on every path, whatever the helper did.
        return true;
    }
}
