/*
 * Carries the id of a newly created load and whether it should be published; both values can still
 * be changed through setters after construction.
 */
package co.landatec.apps.assistant.load.event;

public class CreatedLoadEvent {
    private int loadId;
    private boolean toPublish;

    public CreatedLoadEvent(int loadId, boolean toPublish) {
        this.loadId = loadId;
        this.toPublish = toPublish;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public boolean isToPublish() {
        return toPublish;
    }

    public void setToPublish(boolean toPublish) {
        this.toPublish = toPublish;
    }
}
