/*
 * Processes messages that belong to a load conversation. process skips messages already stored for
 * that id and direction and unwraps the JSON body into a load id and inner data. It also makes
 * sure the sender exists as a contact, fetching the contact from the API when it is unknown.
 * createAndProcess then registers the sender as a contact of the load, counts an unread message,
 * picks a processor by message type, configures it and runs it. The DAOs are created lazily by
 * init on the first process call.
 */
package co.landatec.apps.assistant.service.processor.impl.loads;

import android.content.Intent;
import android.util.Log;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.load.activity.LoadDispatchFragmentActivity;
import co.landatec.apps.assistant.load.activity.old.LoadApplyActivity;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.model.LoadContactData;
import co.landatec.apps.assistant.model.LoadMsg;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.IProcessor;
import co.landatec.apps.assistant.service.processor.impl.user.LocationRealtimeStartMessageProcessor;
import co.landatec.apps.assistant.service.processor.impl.user.LocationRealtimeStopMessageProcessor;
import co.landatec.apps.assistant.service.processor.impl.user.UserOnlineMessageProcessor;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LoadsMessageProcessorFactory extends AbstractMessageProcessorFactory {

    /**
     * These fields stay null until init runs, so createAndProcess relies on process having called
     * init first.
     */
    private ContentResolverDAO resolverDAO = null;

    private ContactDao contactDao = null;
    private LoadContactDao loadContactDao = null;
    private LoadMsgDao loadMsgDao = null;
    private LoadDataDao loadDataDao = null;

    @Override
    public boolean process(final Message msg, final boolean isMe) {

        // Must come first: it creates every DAO used below, including the ones used inside the API
        // callback.
        init();

        // The seen-before check uses id plus direction (1 sent, 0 received); on a match nothing
        // else happens, and true is still returned.
        if (!loadMsgDao.loadMessageExist(msg.getId(), isMe ? 1 : 0)) {

            LoadMsg loadMsg = null;
            // Type 61 carries loadId and dispatchCarToUserId at the top level, so the LoadMsg is
            // built by hand; {"loadId":42,"dispatchCarToUserId":7} gives load 42 with data "7".
            // The fastjson getIntValue method yields 0 for a missing key.
            if (msg.getMtype() == 61) {
                loadMsg = new LoadMsg();
                JSONObject jsonObject = JSON.parseObject(msg.getBody());
                loadMsg.setLoadId(jsonObject.getIntValue("loadId"));
                loadMsg.setData("" + jsonObject.getIntValue("dispatchCarToUserId"));
            } else {
                // Other types are parsed straight into a LoadMsg through its bean properties.
                loadMsg = JSON.parseObject(msg.getBody(), LoadMsg.class);
            }

            final String msgBody = loadMsg.getData();
            // From here on the message body is only the inner data, which is what the chosen
            // processor sees; the load id travels separately through setLoadId.
            msg.setBody(msgBody);

            final int loadId = loadMsg.getLoadId();

            // The sender must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            final int sender = Integer.parseInt(msg.getSender());

            // Read once here and passed down so buildIntent can choose the screen.
            final int isDriver = loadDataDao.isDriver(loadId);

            ContactData contactData = resolverDAO.selectContactByUserId(sender);

            // For an unknown sender, the contact is fetched and stored first, and processing
            // continues in the callback. On failure the message is processed without the contact.
            if (null == contactData) {

                // The callbacks use msg, isMe, loadId and isDriver from this scope, which is why
                // those are final.
                ApiFactory.contactApi().getContact(sender, new JsonResultHandler<ContactData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<ContactData> result) {


                        // If reading or inserting the contact throws, the exception is only
                        // printed, and createAndProcess does not run for this message.
                        try {
                            ContactData vo = result.getData(ContactData.class);
                            contactDao.insert(vo, 1);
                            createAndProcess(msg, isMe, loadId, isDriver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.d("onFailure", error.toString());
                        createAndProcess(msg, isMe, loadId, isDriver);
                    }
                });
            } else {
                createAndProcess(msg, isMe, loadId, isDriver);
            }


        }

        return true;
    }

    /**
     * Creates each DAO only while it is still null, so repeated calls reuse the same instances;
     * loadDataDao comes from the LoadDataDao singleton.
     */
    private void init() {
        if (loadMsgDao == null) {
            loadMsgDao = new LoadMsgDao();
        }
        if (resolverDAO == null) {
            resolverDAO = new ContentResolverDAO();
        }
        if (contactDao == null) {
            contactDao = new ContactDao();
        }
        if (loadContactDao == null) {
            loadContactDao = new LoadContactDao();
        }
        if (loadDataDao == null) {
            loadDataDao = LoadDataDao.getInstance();
        }
    }

    /**
     * Always returns null; load messages get their processor in createAndProcess from
     * msg.getMtype() instead.
     */
    @Override
    @Deprecated
    public IProcessor<Message> create(int type, boolean isMe) {
        return null;
    }

    /**
     * Requires init to have run. It uses the original sender for the contact lookup and the unread
     * count, and only afterwards swaps in the receiver for own messages.
     */
    public void createAndProcess(Message msg, boolean isMe, int loadId, int isDriver) {
        LoadContactData loadContact = loadContactDao.getContactsByUid(""+loadId, msg.getSender());
        // A missing load contact is created only for incoming messages, from the stored contact of
        // the sender, which may be null if the API fetch failed.
        if (null == loadContact) {
            if (!isMe) {
                loadContact = new LoadContactData();

                ContactData contactData = resolverDAO.selectContactByUserId(Integer.parseInt(msg.getSender()));
                loadContact.setContactVo(contactData);

                loadContact.setLoadId(loadId);
                loadContactDao.insert(loadContact);
            }
        }
        // Runs for both directions, whether or not a row was inserted above.
        loadContactDao.updateUnread("" + loadId, msg.getSender(), 1);

        // For own messages the receiver becomes the sender, so buildIntent and the processors see
        // the other party; a message from 5 to 9 is handled as coming from 9.
        if (isMe) {
            msg.setSender(msg.getReceiver());
        }

        AbstractProcessor processor = null;
        String content = null;
        // Defaults for types not listed: with no processor, the message gets only the contact
        // bookkeeping above.
        boolean isBroadcast = false;

        Intent intent = null;
        switch (msg.getMtype()) {
            // Chat-style types open the load screen through buildIntent, broadcast, and carry a
            // preview label, except type 0, which leaves content null.
            case 0:
                processor = new LoadsUserMessageProcessor();
                content = null;
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 15:
                processor = new LoadsRecordMessageProcessor();
                content = "[语音]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 18:
                processor = new LoadsVideoMessageProcessor();
                content = "[视频]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 13:
                processor = new LoadsUserMessageProcessor();
                content = "[位置]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 14:
                processor = new LoadsUserMessageProcessor();
                content = "[名片]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 12:
                processor = new LoadsImageMessageProcessor();
                content = "[图片]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            case 17:
                processor = new LoadsUserMessageProcessor();
                content = "[证件]";
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            // Types 6, 7 and 8 share one processor, with no intent and no broadcast.
            case 6:
            case 7:
            case 8:
                processor = new UserOnlineMessageProcessor();
                content = null;
                isBroadcast = false;

                intent = null;
                break;
            case 5:
                processor = new LocationRealtimeStartMessageProcessor();
                content = null;
                isBroadcast = false;

                intent = null;
                break;
            // Type 34 broadcasts without an intent, while type 5 neither broadcasts nor has one.
            case 34:
                processor = new LocationRealtimeStopMessageProcessor();
                content = null;
                isBroadcast = true;

                intent = null;
                break;
            case 4:
                processor = new LoadsLocationNowMessageProcessor();
                content = null;
                isBroadcast = true;
                intent = buildIntent(isDriver, Integer.parseInt(msg.getSender()), loadId);
                break;
            // Load lifecycle types open MainActivity with a fixed title and content; the title is
            // set right after construction, before the common setters below.
            case 33:
                processor = new LoadsNewApplyMessageProcessor();
                intent = new Intent(this.getContext(), MainActivity.class);
                content = "你有新的货源可以申请接单";
                processor.setTitle("新货源");
                isBroadcast = true;
                break;
            case 61:
                processor = new LoadDispatchedMessageProcessor();
                intent = new Intent(this.getContext(), MainActivity.class);
                content = "有货源已经派车";
                processor.setTitle("消息");
                isBroadcast = true;

                break;
            case 35:
                processor = new LoadsNewLoadApplyMessageProcessor();
                intent = new Intent(this.getContext(), MainActivity.class);
                content = "你发布的货源已有司机申请接单";
                processor.setTitle("申请接单");
                isBroadcast = true;
                break;
            case 36:
                processor = new LoadsNewLoadUnapplyMessageProcessor();
                intent = new Intent(super.getContext(), MainActivity.class);
                content = "有司机取消了接单申请";
                processor.setTitle("取消接单申请");
                isBroadcast = true;

                break;
            case 38:
                processor = new LoadsLoadFinishMessageProcessor();
                intent = new Intent(super.getContext(), MainActivity.class);
                content = "有货源已被接单";
                processor.setTitle("消息");
                isBroadcast = true;

                break;
            case 60:
                processor = new LoadCanceledMessageProcessor();
                intent = new Intent(super.getContext(), MainActivity.class);
                content = "有货源已被取消";
                processor.setTitle("消息");
                isBroadcast = true;
                break;
            // Type 41 neither broadcasts nor has an intent; after unwrapping, its body is just the
            // user id.
            case 41:
                Log.d("ProcessorFactory", "SEEN Message: " + msg.getBody() + " loadId: " + loadId);

                processor = new LoadsContactSeenProcessor();

                content = null;
                isBroadcast = false;
                intent = null;

                break;
            // Unknown types leave processor null, so nothing is processed or saved.
            default:
                break;
        }

        // Everything is set before process runs, because processors such as
        // LoadCanceledMessageProcessor call getLoadId inside it.
        if (null != processor) {
            processor.setContext(super.getContext());
            processor.setLoadId(loadId);
            processor.setMe(isMe);
            processor.setBroadcast(isBroadcast);
            processor.setIntent(intent);
            processor.setContent(content);

            processor.process(msg);
        }

    }

    /**
     * isDriver 0 opens LoadDispatchFragmentActivity with only loadId; any other value opens
     * LoadApplyActivity with userId and loadId, so sender 7 and load 42 give the extras userId=7
     * and loadId=42.
     */
    private Intent buildIntent(int isDriver, int sender, int loadId) {
        Intent intent = null;
        if (isDriver == 0) {
            intent = new Intent(super.getContext(), LoadDispatchFragmentActivity.class);
        } else {
            intent = new Intent(super.getContext(), LoadApplyActivity.class);
            intent.putExtra("userId", sender);
        }
        intent.putExtra("loadId", loadId);

        return intent;
    }
}
