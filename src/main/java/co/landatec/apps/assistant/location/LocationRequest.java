package co.landatec.apps.assistant.location;

/**
 * A request for this device's location that arrived over IM: who asked (requesterId) and the
 * message type it came with (mType), both echoed back with the check-in.
 */
public class LocationRequest {

    private int requesterId;

    private int mType;

    public int getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(int requesterId) {
        this.requesterId = requesterId;
    }

    public int getMType() {
        return mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }
}
