/*
 * Handles a load-application message. It is wrapped in a MsgVo and passed to the inherited
 * forceNoticeWithSaveMsg first, then its msg text is parsed as NewLoadData and posted as a
 * LoadApplyEvent. Because the notice step comes first, it has already run if parsing throws.
 */
package co.landatec.apps.assistant.load.processor;

import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.load.event.ui.LoadApplyEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class UserLoadApplyMessageProcessor extends AbstractProcessor {

    @Override
    public boolean process(Message message) {
        MsgVo msgVo = new MsgVo(message);
        forceNoticeWithSaveMsg(msgVo);
        NewLoadData loadData = JSON.parseObject(msgVo.getMsg(),NewLoadData.class);
        EventBus.getDefault().post(new LoadApplyEvent(loadData));
        return true;
    }
}
