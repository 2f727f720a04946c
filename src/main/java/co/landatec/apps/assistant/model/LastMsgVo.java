package co.landatec.apps.assistant.model;

/**
 * A conversation in the message list: whom it is with (a user, or a group for type 9), the last
 * message and its time in milliseconds, and the unread count.
 */
public class LastMsgVo {
    private int user_id;
    private int type;
    private String display_name;
    private String avatar;
    private String last_msg;
    private String last_msg_time;
    private int notice_num;
    private boolean no_display;

    public LastMsgVo() {
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public String getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(String last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public int getNotice_num() {
        return notice_num;
    }

    public void setNotice_num(int notice_num) {
        this.notice_num = notice_num;
    }

    public boolean isNo_display() {
        return no_display;
    }

    public void setNo_display(boolean no_display) {
        this.no_display = no_display;
    }
}
