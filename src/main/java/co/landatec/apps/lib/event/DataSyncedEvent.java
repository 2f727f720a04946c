/*
 * Event reporting whether a sync brought updates; hasUpdates returns the constructor's flag.
 */
package co.landatec.apps.lib.event;

public class DataSyncedEvent {

	protected boolean updates;

	public DataSyncedEvent(boolean updates) {
		super();
		this.updates = updates;
	}

	public boolean hasUpdates() {
		return updates;
	}
	
}
