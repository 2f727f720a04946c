/*
 * Carries a single LLoctionVo, stored by the constructor through setLoc and replaceable later with
 * the same setter.
 */
package co.landatec.apps.assistant.fleet.event;

import co.landatec.apps.assistant.model.LLoctionVo;

public class LocationReceivedEvent {

    private LLoctionVo loc;


    public LocationReceivedEvent(LLoctionVo loc){
        setLoc(loc);
    }


    public LLoctionVo getLoc() {
        return loc;
    }

    public void setLoc(LLoctionVo loc) {
        this.loc = loc;
    }
}
