package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.VideoMessageProcessor;

public class LoadsVideoMessageProcessor extends VideoMessageProcessor {

    @Override
    public void afterSave(MsgVo vo) {
        LoadDataDao dao = LoadDataDao.getInstance();
        dao.updateMsgUnread(getLoadId(),true);
    }
}
