package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.contact.job.SyncContactsJob;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 接收邀请新建车队消息并同步数据
 */
public class ReceiveInviteFleetMessageProcessor  extends AbstractProcessor{

    @Override
    public boolean process(Message message) {

        try{

            JSONObject msg = JSON.parseObject(message.getBody());
            String ids = msg.getString("fleetIds");
            String[] ss = ids.split(",");
            int[] fids = new int[ss.length];
            for(int i=0;i<ss.length;i++){

                fids[i] = Integer.parseInt(ss[i]);

            }

            MainApplication.getJobManager().addJob(new SyncFleetsJob(fids));
            MainApplication.getJobManager().addJob(new SyncContactsJob());
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }
}
