/*
 * For the load set through setLoadId, raises the unread-message flag, asks the apply controller to
 * resync remote loads, then stores the message as a MsgVo; no status is written locally.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class LoadDispatchedMessageProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message msg) {

        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);

        MainApplication.getApplyController().syncRemoteLoads();

        MsgVo vo = new MsgVo(msg);
        super.saveMessage(vo);

        return true;
    }
}
