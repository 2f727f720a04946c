package co.landatec.apps.assistant.model;

import co.landatec.apps.lib.im.tool.UniqueIdGen;
import co.landatec.apps.lib.im.vo.Message;

/**
 * 聊天消息
 *
 * A chat message as it is shown and stored: type is the conversation kind (1 one-to-one, 9 group,
 * 10 load), mType the message kind (text, image, voice, location, 20 = time mark ...), user_id the
 * other party, msg_time the time in milliseconds as text. A new message gets a fresh messageId,
 * which the stores use to skip duplicates.
 */
public class MsgVo {

    private int id;
    private String messageId = UniqueIdGen.nextId() + "";
    private int user_id;
    private String display_name;
    private String avatar;
    private String msg;
    private String msg_time;
    private boolean is_me;
    private int type;
    private int mType;

    public MsgVo() {
    }

    /**
     * Takes a received message. Its sender is the other party (the processors swap in the receiver
     * for one's own messages), and the time is when it arrives here.
     */
    public MsgVo(Message message) {
        setMessageId(message.getId());
        setUser_id(Integer.parseInt(message.getSender()));
        setDisplay_name(message.getSender());
        setMsg(message.getBody());
        setMsg_time(System.currentTimeMillis() + "");
        setType(message.getType());
        setmType(message.getMtype());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public boolean isIs_me() {
        return is_me;
    }

    public void setIs_me(boolean is_me) {
        this.is_me = is_me;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
