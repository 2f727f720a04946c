package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.load.event.ui.LoadPushSendEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class UserLoadPushSendMessageProcessor extends AbstractProcessor {

    @Override
    public boolean process(Message message) {

        NewLoadData newLoadData = JSON.parseObject(message.getBody(), NewLoadData.class);

        EventBus.getDefault().post(new LoadPushSendEvent(newLoadData));

        return true;

    }
}
