/*
 * Records friends' online status from message types 6, 7 and 8. Type 6 marks the sender online (1)
 * and type 7 marks the sender offline (0). Any other type reads the body as a JSON array of user
 * ids, for example "[12,34]", and passes the whole list to the DAO. When broadcast is enabled, the
 * broadcast goes out before the DAO update, and a non-numeric sender makes Integer.valueOf throw.
 */
package co.landatec.apps.assistant.service.processor.impl.user;

import android.util.Log;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class UserOnlineMessageProcessor extends AbstractProcessor {

    UserOnlineDao userOnlineDao = new UserOnlineDao();
    @Override
    public boolean process(Message message) {
        Log.d("tag",message.getMtype()+"--"+message.getSender()+"--"+message.getBody());
        if (isBroadcast()) {
            MsgVo messageVo = new MsgVo(message);
            sendMessageBroadcast(messageVo);
        }
        if (message.getMtype() == 6){// 上线
            userOnlineDao.addUserOnline(Integer.valueOf(message.getSender()),1);
        }else if (message.getMtype() == 7){// 下线
            userOnlineDao.addUserOnline(Integer.valueOf(message.getSender()),0);
        }else{
            List<Integer> uids = JSON.parseObject(message.getBody(),new TypeReference<List<Integer>>() {});
            userOnlineDao.addUserOnline(uids);
        }
        return true;
    }
}
