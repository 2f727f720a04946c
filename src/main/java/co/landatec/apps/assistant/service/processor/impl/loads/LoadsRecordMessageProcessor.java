/*
 * Record handling from the common processor, reused for loads; afterSave also flags the load set
 * by the factory as having unread messages.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.RecordMessageProcessor;

public class LoadsRecordMessageProcessor extends RecordMessageProcessor {
    @Override
    public void afterSave(MsgVo msgVo) {
        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);
    }
}
