package co.landatec.apps.assistant.user.event;

/**
 * Posted when the driving licence picture was set; carries the picture url.
 */
public class DrivingLicencePicSetEvent {

    private String img;

    public DrivingLicencePicSetEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
