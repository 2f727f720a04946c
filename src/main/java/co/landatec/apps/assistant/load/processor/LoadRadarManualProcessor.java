/*
 * Answers any incoming message by posting a LoadRadarRefreshEvent on the default EventBus; the
 * message content is not read and process returns true.
 */
package co.landatec.apps.assistant.load.processor;

import co.landatec.apps.assistant.load.event.ui.LoadRadarRefreshEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class LoadRadarManualProcessor extends AbstractProcessor {
    @Override
    public boolean process(Message message) {
        EventBus.getDefault().post(new LoadRadarRefreshEvent());
        return true;
    }

}
