/*
 * Handles a group-exit message: it reads the target user id and gid from the JSON body and removes
 * that member locally. It saves no chat message, because the inherited process is not called.
 */
package co.landatec.apps.assistant.service.processor.impl.group;

import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;

public class GroupExitMessageProcessor extends GroupMessageProcessor {
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();

    @Override
    public boolean process(Message msg) {
        // 用户已退出群，本地移除
        int userId = JSON.parseObject(msg.getBody()).getIntValue("target");
        int gid = JSON.parseObject(msg.getBody()).getIntValue("gid");
        resolverDAO.deleteGroupContact(gid, userId);
        return true;
    }
}
