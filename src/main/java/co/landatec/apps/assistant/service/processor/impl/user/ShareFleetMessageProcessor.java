package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.job.BaseSyncDataJob;

public class ShareFleetMessageProcessor extends AbstractProcessor{

    @Override
    public boolean process(Message message) {

        MainApplication.getJobManager().addJob(new SyncFleetsJob(BaseSyncDataJob.MID));

        return true;
    }
}
