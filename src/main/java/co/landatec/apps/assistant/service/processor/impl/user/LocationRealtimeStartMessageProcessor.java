package co.landatec.apps.assistant.service.processor.impl.user;

import android.content.Intent;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 获取当前位置的消息
 *
 */
public class LocationRealtimeStartMessageProcessor extends AbstractProcessor {


    public boolean process(Message message) {

        MsgVo vo = new MsgVo(message);

        String mbody = message.getBody();

        JSONObject mjson = JSON.parseObject(mbody);

        int mtype = mjson.getIntValue("type");
        int mcycletime = mjson.getIntValue("cycletime");
        int mtimeout = mjson.getIntValue("timeout");

        //start 服务
        Intent mintent = new Intent(super.getContext(), LocService.class);
        super.getContext().startService(mintent);


        return true;
    }
}
