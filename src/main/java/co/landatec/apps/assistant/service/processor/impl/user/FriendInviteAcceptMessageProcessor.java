package co.landatec.apps.assistant.service.processor.impl.user;

import android.util.Log;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.lib.im.vo.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受加为好友的邀请
 *
 */
public class FriendInviteAcceptMessageProcessor extends AbstractProcessor {



    public FriendInviteAcceptMessageProcessor(){


    }



    @Override
    public boolean process(final Message message) {

        int userId = Integer.parseInt(message.getSender());

        ApiFactory.contactApi().getContact(userId, new JsonResultHandler<ContactData>() {

            @Override
            public void handleJsonData(JsonDataResult<ContactData> dataResult) {

                ContactData vo = dataResult.getData(ContactData.class);

                ContactDao contactDao = new ContactDao();

                if (!contactDao.isExistContact(vo.getUid())) {

                    List<ContactData> toInsert = new ArrayList<>();
                    toInsert.add(vo);

                    contactDao.bulkInsert(toInsert);
                }


                MsgVo mvv = new MsgVo(message);

                mvv.setDisplay_name(vo.getName());
                mvv.setAvatar(vo.getAvatar());

                saveMessage(mvv);

            }

            @Override
            public void onFailure(Throwable error, String content) {
             Log.d("onFailure",error.toString());

                saveMessage(new MsgVo(message));
            }
        });



        return false;
    }
}
