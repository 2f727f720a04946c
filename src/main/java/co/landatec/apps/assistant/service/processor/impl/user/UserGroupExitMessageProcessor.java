package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UserGroupExitMessageProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message message) {
        MsgVo vv = new MsgVo(message);

        ContactData vo = resolverDao.selectContactByUserId(vv.getUser_id());

        resolverDao.getLastMsgNotice(vv.getType(), vv.getUser_id());

        if (vo != null) {
            vv.setDisplay_name(vo.getName());
            vv.setAvatar(vo.getAvatar());

        } else {
            vv.setDisplay_name("" + vv.getUser_id());
        }

        JSONObject json22 = JSON.parseObject(message.getBody());

        String msg = json22.getString("msg");
        String groupName = json22.getString("groupName");
        String userList = json22.getString("target");
        String gid = json22.getString("gid");

        // remove the exited group's last message and its stored group messages
        LastMsgVo lvo = new LastMsgVo();
        lvo.setUser_id(Integer.parseInt(gid));
        lvo.setType(9);
        getResolverDao().deleteLastMsgVo(lvo);
        getResolverDao().deleteGroupMsgVo(lvo.getUser_id());

        return true;
    }
}
