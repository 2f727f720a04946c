/*
 * Default group message handling: process runs onBefore, wraps the message in a GroupMsgVo and
 * stores it through saveMessage.
 */
package co.landatec.apps.assistant.service.processor.impl.group;

import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class GroupMessageProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message msg) {
        onBefore(msg);

        GroupMsgVo vo = new GroupMsgVo(msg);

        super.saveMessage(vo);

        return true;
    }

    /**
     * Subclasses override this to rewrite msg before the VO is built; process ignores the return
     * value.
     */
    public boolean onBefore(Message msg) {

        return true;
    }

}
