/*
 * Turns each incoming message into an AddVehicleDirectEvent on the default EventBus, ignoring the
 * message's content.
 */
package co.landatec.apps.assistant.fleet.processor;

import co.landatec.apps.assistant.fleet.event.ui.AddVehicleDirectEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class AddVehicleToFleetDirectProcessor extends AbstractProcessor {

    @Override
    public boolean process(Message message) {
        EventBus.getDefault().post(new AddVehicleDirectEvent());
        // Returns false every time, right after posting the event.
        return false;
    }

}
