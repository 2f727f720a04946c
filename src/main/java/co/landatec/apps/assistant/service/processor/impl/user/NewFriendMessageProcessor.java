package co.landatec.apps.assistant.service.processor.impl.user;

import android.content.Intent;

import co.landatec.apps.assistant.contact.activity.NewContactActivity;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.event.InviteMessageEvent;
import co.landatec.apps.lib.im.vo.Message;

import de.greenrobot.event.EventBus;

public class NewFriendMessageProcessor extends AbstractProcessor {



    @Override
    public boolean process(Message message) {

        UserInfo.getInstance().setNewContactUnread(super.getContext(),true);

        Intent intent = new Intent(super.getContext(), NewContactActivity.class);

        showNotification("消息", "你有新的邀请消息", intent);

        super.vibratorTrigger();

        EventBus.getDefault().post(new InviteMessageEvent());

        return true;
    }
}
