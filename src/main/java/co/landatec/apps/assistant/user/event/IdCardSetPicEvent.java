package co.landatec.apps.assistant.user.event;

/**
 * Posted when the id card picture was set; carries the picture url.
 */
public class IdCardSetPicEvent {

    private String img;

    public IdCardSetPicEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
