/*
 * Wraps the load data of a received push; the no-argument constructor leaves it null until
 * setLoadData is called.
 */
package co.landatec.apps.assistant.load.event.ui;

import co.landatec.apps.assistant.api.data.NewLoadData;

public class LoadPushReceiveEvent {
    private NewLoadData loadData;

    public LoadPushReceiveEvent() {
    }

    public LoadPushReceiveEvent(NewLoadData loadData) {
        this.loadData = loadData;
    }

    public NewLoadData getLoadData() {
        return loadData;
    }

    public void setLoadData(NewLoadData loadData) {
        this.loadData = loadData;
    }
}
