/*
 * Builds a group chat message from an IM Message: the parent constructor copies the shared message
 * data, then the recipient becomes the group id.
 */
package co.landatec.apps.assistant.model;

import co.landatec.apps.lib.im.vo.Message;

/**
 * 群聊消息
 */
public class GroupMsgVo extends MsgVo {

    private int groupId;

    public GroupMsgVo() {
    }

    public GroupMsgVo(Message message) {
        super(message);

        // getTo must hold a decimal integer, or parseInt throws NumberFormatException and no
        // object is built.
        setGroupId(Integer.parseInt(message.getTo()));
        setDisplay_name("群聊");
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
