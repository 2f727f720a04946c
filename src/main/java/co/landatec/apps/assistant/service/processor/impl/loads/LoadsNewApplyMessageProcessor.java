/*
 * Builds a MsgVo and fills its display name and avatar from the stored contact of its user id,
 * falling back to the id as text. It then formats the VO, resyncs remote loads and saves it.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.vo.Message;

public class LoadsNewApplyMessageProcessor extends LoadsUserMessageProcessor {
    @Override
    public boolean process(Message msg) {
        MsgVo vo = new MsgVo(msg);

        ContactData contactData = resolverDao.selectContactByUserId(vo.getUser_id());
        if (contactData != null) {
            vo.setDisplay_name(contactData.getName());
            vo.setAvatar(contactData.getAvatar());
        } else {
            vo.setDisplay_name("" + vo.getUser_id());
        }

        // Own messages always show the current user's avatar, replacing the contact's one.
        if (isMe()) {
            vo.setAvatar(UserController.getAvatar());
        }

        formatMessage(vo);

        MainApplication.getApplyController().syncRemoteLoads();

        super.saveMessage(vo);
        return true;
    }
}
