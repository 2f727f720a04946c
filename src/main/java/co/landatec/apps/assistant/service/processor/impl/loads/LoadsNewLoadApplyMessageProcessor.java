/*
 * afterSave marks the message's user as applied for the current load, flags the load unread and
 * asks the dispatch controller to refresh its load list. Saving itself comes from
 * LoadsUserMessageProcessor.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.model.MsgVo;

public class LoadsNewLoadApplyMessageProcessor extends LoadsUserMessageProcessor {
    @Override
    public void afterSave(MsgVo msgVo) {
        Log.d("tag", "afterSave ");
        LoadContactDao dao = new LoadContactDao();
        dao.updateApplied(""+getLoadId(), ""+msgVo.getUser_id(), true);
        LoadDataDao.getInstance().updateMsgUnread(getLoadId(), true);

        MainApplication.getDispatchController().updateLoadsList();

    }
}
