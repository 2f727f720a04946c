package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

public class LocationNowMessageProcessor extends AbstractProcessor {


    @Override
    public void  formatMessage( MsgVo vo){

        if(!vo.isIs_me()) {
            vo.setMsg(vo.getDisplay_name() + " 向你请求了一次位置");

        }else{
            vo.setMsg("你向"+vo.getDisplay_name() + "请求了一次位置");

        }

    }

    public boolean process(Message message) {

        MsgVo vo = new MsgVo(message);

        super.saveMessage(vo);

        return true;
    }

}
