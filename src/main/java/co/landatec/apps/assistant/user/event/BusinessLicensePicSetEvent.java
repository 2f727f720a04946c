package co.landatec.apps.assistant.user.event;

/**
 * Posted when the business licence picture was uploaded; carries the picture url.
 */
public class BusinessLicensePicSetEvent {

    private String img;

    public BusinessLicensePicSetEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
