/*
 * Turns load-apply and order-creation events into locally stored outgoing chat messages. The
 * constructor registers with the default EventBus and only destroy unregisters, so each instance
 * needs a matching destroy call. Both handlers build a MsgVo the same way, serialize the payload
 * to JSON as the message body and save it through one shared ContentResolverDAO.
 */
package co.landatec.apps.assistant.load.event.listener;

import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.load.event.LoadApplyEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.tool.UniqueIdGen;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class LoadEventListener {
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();

    public LoadEventListener() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on an EventBus background thread. The message goes to the contact's uid and name and
     * carries the current user's avatar, while the contact's avatar is passed separately to
     * insertLastMsgVo.
     */
    public void onEventBackgroundThread(LoadApplyEvent event) {
        MsgVo vo = new MsgVo();
        vo.setMsg(JSON.toJSONString(event.getLoadData()));
        vo.setType(1);
        vo.setIs_me(true);
        vo.setUser_id(event.getContact().getUid());
        vo.setmType(1002);
        vo.setAvatar(UserController.getAvatar());
        vo.setDisplay_name(event.getContact().getName());
        // Time and id are stored as decimal strings: epoch milliseconds and the next UniqueIdGen
        // value.
        vo.setMsg_time(System.currentTimeMillis() + "");
        vo.setMessageId(UniqueIdGen.nextId() + "");
        resolverDAO.insertLastMsgVo(event.getContact().getAvatar(), vo, true);
    }

    /**
     * Same shape as the apply message, but addressed to the order's driver id, with mType 1001 and
     * the event's own name and avatar.
     */
    public void onEventBackgroundThread(CreateOrderEvent event) {
        MsgVo vo = new MsgVo();
        vo.setMsg(JSON.toJSONString(event.getOrder()));
        vo.setType(1);
        vo.setIs_me(true);
        vo.setUser_id(event.getOrder().getDriverId());
        vo.setmType(1001);
        vo.setAvatar(UserController.getAvatar());
        vo.setDisplay_name(event.getName());
        vo.setMsg_time(System.currentTimeMillis() + "");
        vo.setMessageId(UniqueIdGen.nextId() + "");
        resolverDAO.insertLastMsgVo(event.getAvatar(), vo, true);
    }

    /**
     * 取消EventBus订阅
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }
}
