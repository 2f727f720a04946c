/*
 * Event for an invite message whose needNotice flag can be read or changed after construction.
 */
package co.landatec.apps.lib.event;

public class InviteMessageEvent {
    
    /**
     * The no-argument constructor leaves this true.
     */
    private boolean needNotice=true;
    
    public InviteMessageEvent() {
        super();
    }
    
    
    public InviteMessageEvent(boolean needNotice) {
        super();
        this.needNotice = needNotice;
    }


    public boolean isNeedNotice() {
        return needNotice;
    }

    public void setNeedNotice(boolean needNotice) {
        this.needNotice = needNotice;
    }
}
