/*
 * Wraps one incoming message in a MsgVo and passes it to the inherited forceNoticeWithSaveMsg
 * helper. Afterwards it posts a conversation sync followed by the deposit process-tab and
 * history-tab refresh events on the default EventBus.
 */
package co.landatec.apps.assistant.deposit.processor;

import co.landatec.apps.assistant.deposit.event.ui.DepositTabHistoryRefreshEvent;
import co.landatec.apps.assistant.deposit.event.ui.DepositTabProcessRefreshEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.event.ConversationsSyncedEvent;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class DepositDetainSuccessProcessor extends AbstractProcessor {


    @Override
    public boolean process(Message msg) {
        MsgVo msgVo = new MsgVo(msg);
        forceNoticeWithSaveMsg(msgVo);
        EventBus.getDefault().post(new ConversationsSyncedEvent());
        // Separate event classes let the process and history tabs subscribe independently.
        EventBus.getDefault().post(new DepositTabProcessRefreshEvent());
        EventBus.getDefault().post(new DepositTabHistoryRefreshEvent());
        // Unconditional result.
        return true;
    }
}
