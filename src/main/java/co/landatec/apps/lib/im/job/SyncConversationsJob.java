package co.landatec.apps.lib.im.job;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.service.processor.ProcessorFactoryCreator;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.event.ConversationsSyncedEvent;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.job.BaseSyncDataJob;

import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fetches the user's recent messages from the server after the first login and stores them
 * through the message processors, as if they had come over IM (own messages as sent by me), then
 * posts ConversationsSyncedEvent. Asked for with no peer ("" = all), from time 0, the newest
 * {@link #SIZE}, of every type (0).
 */
public class SyncConversationsJob extends BaseSyncDataJob {

    private static final int SIZE = 100;

    public SyncConversationsJob() {
        super(MID);
    }

    @Override
    public void onRun() throws Throwable {
        ApiFactory.messageApi().getConversations("", 0, SIZE, 0, new JsonResultHandler<List<Message>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<Message>> dataResult) {
                // The job thread has no Looper, so this runs off the main thread, as the
                // processors' blocking calls need.
                List<Message> messages = dataResult.getData(new TypeReference<List<Message>>() {
                });
                String me = UserController.getUid() + "";
                if (messages != null) {
                    for (Message message : messages) {
                        ProcessorFactoryCreator.process(MainApplication.getInstance(), message,
                                me.equals(message.getSender()));
                    }
                }
                EventBus.getDefault().post(new ConversationsSyncedEvent());
            }
        });
    }
}
