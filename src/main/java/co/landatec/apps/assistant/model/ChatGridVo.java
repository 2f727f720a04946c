package co.landatec.apps.assistant.model;

/**
 * One entry of the chat's extra-functions grid: icon resource and label.
 */
public class ChatGridVo {
    private int imgResId;
    private String name;

    public ChatGridVo() {
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
