/*
 * Routes each incoming chat message to a handler. process first drops messages already stored. It
 * then makes sure the other party is in local contacts, fetching their profile over HTTP when they
 * are missing, and always ends in the parent's process. create maps a numeric message type to a
 * processor and configures its flags. The isMe flag changes both steps: for a message sent by the
 * current user, the counterpart is the receiver. The HTTP get returns the response body directly,
 * so process waits on the network for unknown contacts, and create returns null for any type it
 * does not list.
 */
package co.landatec.apps.assistant.service.processor.impl.user;

import android.content.Intent;
import android.util.Log;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.deposit.processor.DepositApplyDetainRequestProcessor;
import co.landatec.apps.assistant.deposit.processor.DepositApplyRefundRequestProcessor;
import co.landatec.apps.assistant.deposit.processor.DepositCollectRequestProcessor;
import co.landatec.apps.assistant.deposit.processor.DepositCollectSuccessProcessor;
import co.landatec.apps.assistant.deposit.processor.DepositDetainSuccessProcessor;
import co.landatec.apps.assistant.deposit.processor.DepositRefundSuccessProcessor;
import co.landatec.apps.assistant.fleet.processor.AddVehicleToFleetDirectProcessor;
import co.landatec.apps.assistant.load.processor.LoadPushReceiveMessageProcessor;
import co.landatec.apps.assistant.load.processor.LoadRadarManualProcessor;
import co.landatec.apps.assistant.load.processor.LoadRadarNewVehicleSourceProcessor;
import co.landatec.apps.assistant.load.processor.LoadRadarPublishManualProcessor;
import co.landatec.apps.assistant.load.processor.UserLoadApplyMessageProcessor;
import co.landatec.apps.assistant.order.processor.UserLoadOrderMessageProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.IProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.RecordMessageProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.VideoMessageProcessor;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;
import co.landatec.apps.lib.http.asynchronousHttp.SyncHttpClient;
import co.landatec.apps.lib.http.client.IClientURL;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSONObject;

public class UserMessageProcessorFactory extends AbstractMessageProcessorFactory {

    /**
     * Local store used to check for duplicate messages and to look up cached contacts; newly
     * fetched contacts are written through contactDao instead.
     */
    private ContentResolverDAO   resolverDAO = new ContentResolverDAO();
    private ContactDao contactDao   = new ContactDao();
    /**
     * Shared client for profile lookups. On failure it returns a body with status 500 and the
     * failure text as msg in place of a server reply, and process hands that body to the same
     * parsing and status check as a normal reply.
     */
    SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            Log.d("UserMessageProcessorFactory", "onRequestFailed: " + content);
            String ss = "{status:500, msg : '" + content + "' }";
            return ss;

        }
    };

    /**
     * Returns true without further work when the message id is already stored under the same
     * direction flag (1 for own messages, 0 for received ones). Otherwise every path ends in the
     * parent's process, whether the contact lookup is skipped, succeeds, returns a non-OK status
     * or throws.
     */
    @Override
    public boolean process(Message message, boolean isMe) {
        if (!resolverDAO.messageExist(message.getId(), isMe ? 1 : 0)){
            String uid = message.getSender();// 对方
            if (isMe) {// 本人已收取，同步本人
                // For own messages the receiver is the other party, and it is also written into
                // sender so that later processors find the counterpart in the sender field.
                uid = message.getReceiver();
                message.setSender(uid);
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric uid, and that
            // exception is not caught here. A uid of 0 never triggers a remote lookup even when no
            // contact row exists: for uid "0" the condition is false and the else branch runs.
            ContactData    vo  = resolverDAO.selectContactByUserId(Integer.parseInt(uid));
            if (Integer.parseInt(uid) != 0 && vo == null) {
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                // The token is read on every lookup, so the header carries the current session.
                // The URL is built from the current user's own uid, while the counterpart is sent
                // in the uid query parameter.
                syncHttpClient.addHeader("Authorization", "suso " + UserController.getToken());
                String resp = syncHttpClient.get(super.getContext(), IClientURL.getUserInfo(UserController.getUid()),
                        params);
                try {
                    DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(resp);
                    // Only a successful lookup stores the contact. A non-OK status or a parse
                    // exception skips the insert, and the message is still handed to a
                    // processor.
                    if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                        ContactData vot = JsonHelper.parseData(dataJsonResult.getData(), ContactData.class);
                        // Checks contacts again using the uid from the response before inserting,
                        // so a contact that is already present is not inserted twice.
                        if (!contactDao.isInContact(vot.getUid())) {
                            contactDao.insert(vot, 1);
                        }
                        return super.process(message, isMe);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.process(message, isMe);
            }else {
                return super.process(message, isMe);
            }
        }
        return true;
    }

    /**
     * Starts with no content override, broadcast off and vibration on; each case picks a processor
     * and overrides only the flags it needs. For example, type 14 gives a UserMessageProcessor
     * with content "[名片]", broadcast true and vibration left true. Type 6 gives a
     * UserOnlineMessageProcessor with broadcast false and vibration false.
     */
    @Override
    public IProcessor<Message> create(int type, boolean isMe) {
        AbstractProcessor processor = null;

        // Every configured processor gets an intent that opens ChatActivity. The intent is built
        // before the type is matched, so it is created even for unmatched types.
        Intent   intent = new Intent(getContext(), ChatActivity.class);
        String   content = null;
        boolean  broadcast = false;
        boolean  vibrator = true;
        switch (type){
            case 0:
                processor = new UserMessageProcessor();
                broadcast = true;
                break;
            case 3:
                processor = new UserGroupExitMessageProcessor();
                break;
            case 4:// 位置上报
                processor = new LocationNowMessageProcessor();
                broadcast = true;
                break;
            // Types 6, 7 and 8 share one processor, which tells them apart by the message type
            // itself.
            case 6:
            case 7:
            case 8:// 好友在线通知
                processor = new UserOnlineMessageProcessor();
                vibrator = false;
                break;
            case 34:// 停止实时位置追踪
                processor = new LocationRealtimeStopMessageProcessor();
                vibrator = false;
                broadcast = true;
                break;
            case 5:// 开始实时位置追踪
                processor = new LocationRealtimeStartMessageProcessor();
                vibrator = false;
                broadcast = true;
                break;
            case 39:// 轨迹设置通知
                processor = new LocationSettingMessageProcessor();
                vibrator = false;
                break;
            case 101:// 位置透传
            case 102:// 组群位置透传
                processor = new LocationReceiveMessageProcessor();
                broadcast = true;
                break;
            // Image-like and card-like types reuse the plain UserMessageProcessor and only set a
            // bracketed placeholder as content. The same pattern is used below for 14, 13, 16 and
            // 17.
            case 12:
                processor = new UserMessageProcessor();
                content = "[图片]";
                broadcast = true;
                break;
            case 18:
                processor = new VideoMessageProcessor();
                broadcast = true;
                break;
            case 15:// 语音消息
                processor = new RecordMessageProcessor();
                broadcast = true;
                break;
            case 14:// 名片
                processor = new UserMessageProcessor();
                content = "[名片]";
                broadcast = true;
                break;
            case 13:// 位置
                processor = new UserMessageProcessor();
                content = "[位置]";
                broadcast = true;
                break;
            case 16:
                processor = new UserMessageProcessor();
                content = "[图文]";
                broadcast = true;
                break;
            case 17:
                processor = new UserMessageProcessor();
                content = "[证件]";
                broadcast = true;
                break;
            case 11:// 对方添加本人为好友
                processor = new FriendInviteAcceptMessageProcessor();
                broadcast = true;
                vibrator = false;
                break;
            case 10:// 新朋友
                processor = new NewFriendMessageProcessor();
                vibrator = true;
                break;
            case 1001:// 订单推送
                processor = new UserLoadOrderMessageProcessor();
                broadcast = true;
                break;

            case 1004:// 货源分享
                processor = new UserLoadPushSendMessageProcessor();
                broadcast = true;
                break;
            case 1003:// 货源推送
                processor = new LoadPushReceiveMessageProcessor();
                broadcast = true;
                break;
            case 1002:// 找货消息
                processor = new UserLoadApplyMessageProcessor();
                broadcast = true;
                break;
            case 21:// 实名认证
                processor = new UserIdentityVerifyMessageProcessor();
                broadcast = true;
                break;

            // Types 50 and 51 get the same processor and flags, as do 54 and 55 below, so create
            // itself does not tell the members of each pair apart.
            case 50:// 删除车辆需要确认
                processor = new RemoveVehicleFromFleetMessageProcessor();
                broadcast = true;
                break;

            case 51:// 删除车辆，对方需要确认
                processor = new RemoveVehicleFromFleetMessageProcessor();
                broadcast = true;
                break;

            case 30:// 邀请加入车队
                processor = new ReceiveInviteFleetMessageProcessor();
                broadcast = true;
                break;
            case 54:// 分享车辆
                processor = new ShareFleetMessageProcessor();
                broadcast = true;
                break;
            case 55:// 分享车辆，对方确认
                processor = new ShareFleetMessageProcessor();
                broadcast = true;
                break;
            case 56:// 添加新车，对方不用确认；按普通消息处理
                new AddVehicleToFleetDirectProcessor();
            // Types 56 and 62 both end up with a plain UserMessageProcessor and broadcast on.
            case 62:// 添加车辆
                processor = new UserMessageProcessor();
                broadcast = true;
                break;
            case 1100:// 收取客户保证金，收款方
                processor = new DepositCollectRequestProcessor();
                broadcast = true;
                break;
            case 1101:// 收取客户保证金，付款方
                processor = new DepositCollectSuccessProcessor();
                broadcast = true;
                break;
            case 1103:// 申请退还保证金，管理员
                processor = new DepositApplyRefundRequestProcessor();
                broadcast = true;
                break;
            case 1104:// 退还保证金，客户
                processor = new DepositRefundSuccessProcessor();
                broadcast = true;
                break;
            case 1105:// 申请冻结保证金，管理员
                processor = new DepositApplyDetainRequestProcessor();
                broadcast = true;
                break;
            case 1106:// 冻结保证金, 客户
                processor = new DepositDetainSuccessProcessor();
                broadcast = true;
                break;
            case 1201:
                processor = new LoadRadarManualProcessor();
                broadcast = true;
                break;
            case 1202:
                processor = new LoadRadarPublishManualProcessor();
                broadcast = true;
                break;
            case 1203:
                processor = new LoadPushReceiveMessageProcessor();
                broadcast = true;
                break;
            case 1204:// 推送新货源
                processor = new LoadRadarNewVehicleSourceProcessor();
                broadcast = true;
                break;
                
        }
        // Unknown types yield null, so callers must handle the case where no processor is
        // returned.
        if (processor == null){
            return null;
        }


        // Settings are applied only after the switch, so every returned processor carries this
        // factory's context and the isMe flag of this call.
        processor.setIntent(intent);
        processor.setBroadcast(broadcast);
        processor.setContent(content);
        processor.setContext(super.getContext());
        processor.setMe(isMe);
        processor.setNeedVibrator(vibrator);
        return processor;
    }

}
