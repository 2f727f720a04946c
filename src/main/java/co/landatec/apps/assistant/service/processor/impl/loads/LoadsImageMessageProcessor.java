/*
 * Image messages in a load chat: the user message handling is inherited, and afterSave flags the
 * current load as having unread messages.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.user.UserMessageProcessor;

public class LoadsImageMessageProcessor extends UserMessageProcessor {
    @Override
    public void afterSave(MsgVo msgVo) {
        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);
    }
}
