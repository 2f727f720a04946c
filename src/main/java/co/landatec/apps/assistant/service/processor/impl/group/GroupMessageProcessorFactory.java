/*
 * Routes incoming group messages. process skips a message whose id and direction are already
 * stored locally and otherwise hands it to the inherited flow. create picks a processor for the
 * message type. Before returning the processor, it gives it an intent toward ChatGroupActivity, an
 * optional preview label, the broadcast flag, the context and the direction.
 */
package co.landatec.apps.assistant.service.processor.impl.group;

import android.content.Intent;

import co.landatec.apps.assistant.chat.activity.ChatGroupActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.IProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.RecordMessageProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.VideoMessageProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class GroupMessageProcessorFactory extends AbstractMessageProcessorFactory {

    private ContentResolverDAO resolverDAO = new ContentResolverDAO();

    @Override
    public boolean process(Message msg, boolean isMe) {

        // Duplicates are checked per id and direction, so the same id stored as sent (1) and as
        // received (0) counts as two messages; true is returned in both branches.
        if (!resolverDAO.groupMessageExist(msg.getId(), isMe ? 1 : 0)) {

            return super.process(msg, isMe);
        }

        return true;
    }

    @Override
    public IProcessor<Message> create(int type, boolean isMe) {
        AbstractProcessor processor = null;
        String content = null;
        // Nothing below changes this, so every group processor is created with broadcast on.
        boolean isBroadcast = true;

        Intent intent = new Intent(super.getContext(), ChatGroupActivity.class);

        switch (type) {
            case 0:
                processor = new GroupMessageProcessor();
                content = null;
                break;
            case 15:
                processor = new RecordMessageProcessor();
                content = null;
                break;
            case 18:
                processor = new VideoMessageProcessor();
                content = null;
                break;
            // Types 13, 14, 12, 17 and 62 share the plain group processor and differ only in the
            // preview label; types 0, 15, 18 and 3 leave the label null.
            case 13:
                processor = new GroupMessageProcessor();
                content = "[位置]";
                break;
            case 14:
                processor = new GroupMessageProcessor();
                content = "[名片]";
                break;
            case 12:
                processor = new GroupMessageProcessor();
                content = "[图片]";
                break;
            case 17:
                processor = new GroupMessageProcessor();
                content = "[证件]";
                break;
            case 3:
                processor = new GroupExitMessageProcessor();
                content = null;
                break;
            case 62:
                processor = new GroupMessageProcessor();
                content = "[货源]";
                break;
            // Every type not listed, including any unknown one, becomes a
            // GroupModifiedMessageProcessor and gets a null intent instead of the chat screen.
            default:
                processor = new GroupModifiedMessageProcessor();
                intent = null;
                break;
        }

        if (processor == null) {
            return null;
        }
        processor.setIntent(intent);
        processor.setContent(content);
        processor.setBroadcast(isBroadcast);
        processor.setContext(super.getContext());
        processor.setMe(isMe);


        return processor;
    }
}
