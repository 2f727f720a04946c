/*
 * UI-side event holding only load data; EventBus tells it apart from the contact-bearing
 * LoadApplyEvent by class, so the two have separate subscribers.
 */
package co.landatec.apps.assistant.load.event.ui;

import co.landatec.apps.assistant.api.data.NewLoadData;

public class LoadApplyEvent {
    private NewLoadData loadData;

    public LoadApplyEvent() {
    }

    public LoadApplyEvent(NewLoadData loadData) {
        this.loadData = loadData;
    }

    public NewLoadData getLoadData() {
        return loadData;
    }

    public void setLoadData(NewLoadData loadData) {
        this.loadData = loadData;
    }
}
