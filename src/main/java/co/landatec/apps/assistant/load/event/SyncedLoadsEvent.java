/*
 * Signals a load sync; the no-argument form passes false as updates to DataSyncedEvent.
 */
package co.landatec.apps.assistant.load.event;

import co.landatec.apps.lib.event.DataSyncedEvent;

/**
 * 货源已同步
 */
public class SyncedLoadsEvent extends DataSyncedEvent {
    public SyncedLoadsEvent() {
        super(false);
    }

    public SyncedLoadsEvent(boolean updates) {
        super(updates);
    }
}
