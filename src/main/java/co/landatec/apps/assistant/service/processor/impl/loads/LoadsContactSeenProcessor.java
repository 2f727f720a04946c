/*
 * Saves a fixed notice text as the message, marks the user named in the body as seen for the
 * current load, then posts a LoadSeenEvent on the default EventBus.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.load.event.LoadSeenEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class LoadsContactSeenProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message msg) {

        MsgVo vo = new MsgVo(msg);
        vo.setMsg("货源信息已接收");
        super.saveMessage(vo);

        int loadId = getLoadId();
        // The factory has already replaced the body with the inner data, so here it holds just the
        // user id.
        String userId = msg.getBody();

        LoadContactDao dao = new LoadContactDao();
        dao.updateSeen(""+loadId, userId, 1);

        EventBus.getDefault().post(new LoadSeenEvent());


        return true;
    }
}
