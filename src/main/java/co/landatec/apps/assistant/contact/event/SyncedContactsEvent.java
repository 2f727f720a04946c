/*
 * Contact-sync completion event that adds a first-sync flag to the base event's updates flag; the
 * first-sync flag stays false unless setFirst is called.
 */
package co.landatec.apps.assistant.contact.event;

import co.landatec.apps.lib.event.DataSyncedEvent;

public class SyncedContactsEvent extends DataSyncedEvent
{
    private boolean isFirst;

    public SyncedContactsEvent(boolean updates)
    {
        super(updates);
    }

    public void setFirst(boolean isFirst)
    {
        this.isFirst = isFirst;
    }

    public boolean isFirst()
    {
        return isFirst;
    }
}
