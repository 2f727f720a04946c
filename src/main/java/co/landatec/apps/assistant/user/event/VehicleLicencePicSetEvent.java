package co.landatec.apps.assistant.user.event;

/**
 * Posted when the vehicle licence picture was uploaded; carries the picture url.
 */
public class VehicleLicencePicSetEvent {

    private String img;

    public VehicleLicencePicSetEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
