package co.landatec.apps.assistant.user.event;

/**
 * Posted when the vehicle picture was uploaded; carries the picture url.
 */
public class VehiclePicSetEvent {

    private String img;

    public VehiclePicSetEvent(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
