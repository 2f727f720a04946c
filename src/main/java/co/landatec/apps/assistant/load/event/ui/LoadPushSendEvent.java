/*
 * Wraps the load data of a push to send; the no-argument constructor leaves it null until set.
 */
package co.landatec.apps.assistant.load.event.ui;

import co.landatec.apps.assistant.api.data.NewLoadData;

public class LoadPushSendEvent {
    private NewLoadData loadData;

    public LoadPushSendEvent() {
    }

    public LoadPushSendEvent(NewLoadData loadData) {
        this.loadData = loadData;
    }

    public NewLoadData getLoadData() {
        return loadData;
    }

    public void setLoadData(NewLoadData loadData) {
        this.loadData = loadData;
    }
}
