package co.landatec.apps.assistant.model;

/**
 * A chat group: id, name, avatar and number of members.
 */
public class GroupVo {
    private int group_id;
    private String display_name;
    private String avatar;
    private int count;

    public GroupVo() {
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
