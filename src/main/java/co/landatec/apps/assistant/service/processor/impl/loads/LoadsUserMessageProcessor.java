package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.user.UserMessageProcessor;

/**
 * 货源 用户消息
 *
 */

public class LoadsUserMessageProcessor extends UserMessageProcessor {

    @Override
    public void afterSave(MsgVo vv) {
        LoadDataDao dao = LoadDataDao.getInstance();

        dao.updateMsgUnread(getLoadId(), true);

    }


}
