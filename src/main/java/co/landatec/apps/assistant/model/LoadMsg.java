package co.landatec.apps.assistant.model;

/**
 * The body of a load message: the load it is about and the inner payload.
 */
public class LoadMsg {
    private int loadId;
    private String data;

    public LoadMsg() {
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
