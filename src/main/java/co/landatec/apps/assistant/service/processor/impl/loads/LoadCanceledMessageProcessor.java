/*
 * For the load that the factory set through setLoadId, writes status 3 and the unread-message
 * flag, refreshes the dispatch load list, then saves the message as a MsgVo.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class LoadCanceledMessageProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message msg) {

        LoadDataDao.getInstance().updateStatus(getLoadId(), 3);

        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);

        MainApplication.getDispatchController().updateLoadsList();

        MsgVo vo = new MsgVo(msg);

        super.saveMessage(vo);

        return true;
    }
}
