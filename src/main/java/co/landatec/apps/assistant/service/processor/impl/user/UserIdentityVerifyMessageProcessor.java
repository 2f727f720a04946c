package co.landatec.apps.assistant.service.processor.impl.user;

import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.user.ProfileController;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.VerifyReplyEvent;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class UserIdentityVerifyMessageProcessor extends AbstractProcessor {

    @Override
    public boolean process(Message message) {

        //TODO 出错处理
        String body = message.getBody();

        try {

            JSONObject jobj = JSON.parseObject(body);

            int verified = jobj.getIntValue("verified");
            String msg = jobj.getString("msg");
            int userType = jobj.getIntValue("userType");

            MsgVo vo = new MsgVo(message);

            vo.setMsg(msg);

            vo.setmType(1);
            super.saveMessage(vo);

            //update user info
            UserController.getInstance().setVerified(verified,userType);
            CompanyData c = ProfileController.getInstance(super.getContext()).getCompanyData();
            if (c != null) {
                c.setIsVerified(verified);
                ProfileController.getInstance(super.getContext()).setCompanyData(c);
            }

            EventBus.getDefault().post(new VerifyReplyEvent());

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
