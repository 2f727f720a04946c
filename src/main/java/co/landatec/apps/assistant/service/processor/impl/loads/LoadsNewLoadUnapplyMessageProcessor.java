/*
 * Counterpart of the apply case: afterSave clears the applied flag for the message's user on the
 * current load, flags the load unread and refreshes the dispatch load list.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;

public class LoadsNewLoadUnapplyMessageProcessor extends LoadsUserMessageProcessor {
    @Override
    public void afterSave(MsgVo msgVo) {
        LoadContactDao dao = new LoadContactDao();
        dao.updateApplied(""+getLoadId(), ""+msgVo.getUser_id(), false);
        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);

        MainApplication.getDispatchController().updateLoadsList();
    }
}
