package co.landatec.apps.assistant.service.processor.impl.user;

import android.util.Log;

import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.LocationReceivedEvent;
import co.landatec.apps.assistant.model.LLoctionVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.util.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

/**
 * 获取当前位置的消息
 *
 */
public class LocationReceiveMessageProcessor extends AbstractProcessor {


    public boolean process(Message message) {

        String body = message.getBody();

        if(!StringUtils.isEmpty(body)){

            try{

                LLoctionVo lvo =JSON.parseObject(body, LLoctionVo.class);
                lvo.setUid(Integer.valueOf(message.getSender()));

                FleetDao.getInstance().updateContactLocation(lvo.getUid(), lvo);

                EventBus.getDefault().post(new LocationReceivedEvent(lvo));

            }catch (Exception e){

                e.printStackTrace();
                Log.e("LocationReceiveMessageProcessor","parse and store user location data error:"+e.getMessage());
            }
        }
        return true;
    }
}
