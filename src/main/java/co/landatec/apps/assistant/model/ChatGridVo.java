package co.landatec.apps.assistant.model;

/**
 * One entry of the chat's extra-functions grid: icon resource and label.
 */
public class ChatGridVo {
    private int imgurl;
    private String name;

    public ChatGridVo() {
    }

    public int getImgurl() {
        return imgurl;
    }

    public void setImgurl(int imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
