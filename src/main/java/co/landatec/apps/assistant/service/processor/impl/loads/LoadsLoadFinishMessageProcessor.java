/*
 * Load-finish message: formatMessage replaces the text with a fixed notice. afterSave flags the
 * load unread, sets its status to 2 through the apply controller and resyncs remote loads.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;

public class LoadsLoadFinishMessageProcessor extends LoadsUserMessageProcessor {
    @Override
    public void afterSave(MsgVo vv) {
        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);

        MainApplication.getApplyController().updateLoadStatus(getLoadId(), 2);

        MainApplication.getApplyController().syncRemoteLoads();
    }

    @Override
    public void formatMessage(MsgVo vv) {
        vv.setMsg("此次调车已结束");
    }
}
