package co.landatec.apps.assistant.service.processor.impl.user;

import android.util.Log;

import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.location.event.UpdateLocationModeEvent;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class LocationSettingMessageProcessor extends AbstractProcessor {

    @Override
    public boolean process(Message message) {

        Log.d("LMD", "msg: "+ message.getBody());
        LocationMode locationMode = JSON.parseObject(message.getBody(), LocationMode.class);

        UpdateLocationModeEvent event = new UpdateLocationModeEvent(locationMode);

        EventBus.getDefault().post(event);

        return true;
    }
}
