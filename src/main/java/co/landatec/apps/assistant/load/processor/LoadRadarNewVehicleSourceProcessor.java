/*
 * Answers any incoming message by posting a LoadRecommendVehicleRefreshEvent on the default
 * EventBus; the message itself is not read and process returns true.
 */
package co.landatec.apps.assistant.load.processor;

import co.landatec.apps.assistant.load.event.ui.LoadRecommendVehicleRefreshEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class LoadRadarNewVehicleSourceProcessor extends AbstractProcessor
{
    @Override
    public boolean process(Message message) {
        EventBus.getDefault().post(new LoadRecommendVehicleRefreshEvent());
        return true;
    }
}
