/*
 * Routes instant-message broadcasts with the IM_RECEIVER action to the context that received them.
 * onReceive reads the action extra. A forced logout stops IMService and clears login and vehicle
 * data. A login success is passed on when the context is an IClientEvent. A received message is
 * copied into fields and then dispatched by the runtime class name of the context. For the main
 * screen, switchType forwards only listed type and subtype codes, and for two group subtypes it
 * also refreshes the group's members from the server into the local store. The fields carry state
 * from onReceive into switchType, so event and the message fields must be set before switchType
 * runs.
 */
package co.landatec.apps.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.location.LocationRequest;
import co.landatec.apps.assistant.location.job.CheckInLocationJob;
import co.landatec.apps.assistant.main.activity.QrLoginActivity;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.im.client.IClientEvent;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSONArray;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * When registered at runtime, one instance handles many broadcasts, so these fields keep the
 * previous message's values until onReceive overwrites them.
 */
public class InstantMessageReceiver extends BroadcastReceiver {

    /**
     * Intent extra key whose value selects the branch: onForceLogOut, onLoginSuccess or
     * onReceiveMessage.
     */
    public static final String EXTRA_ACTION = "action";

    String extraAction;
    /**
     * Recreated on every broadcast except a forced logout; the group branch of switchType reads
     * and writes group contacts through it.
     */
    ContentResolverDAO ResolverDAO;
    /**
     * The receiving context cast to IClientEvent. switchType calls it without a null check, and
     * the group-refresh cases cast it back to Context. That cast holds because it is the same
     * object as the context.
     */
    IClientEvent event;
    String user;
    String msg;
    int type;
    int mtype;
    /**
     * Recipient put on forwarded messages. It stays "0" except for type 9, where it is taken from
     * the groupId extra.
     */
    String groupid="0";
    /**
     * Context of the latest broadcast; the logout branch clears the user and vehicle controllers
     * through it.
     */
    private Context mcontext;
    /**
     * HTTP client used only by the group member refresh in switchType.
     */
    MSGClient mclient = new MSGClient();

    /**
     * Builds a Message from the fields onReceive set and hands it to event, but only for the
     * listed type and mtype pairs; every other pair is dropped without a log. All the listed cases
     * build the same message, so the switch works as an allow-list. Example: type 1, mtype 10 logs
     * "add friend" and forwards the message, while type 1, mtype 4 matches no case and does
     * nothing. event must be set before this is called.
     */
    public void switchType(int type, int mtype) {
        switch (type) {
            case 1:
                // user must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException before any message is forwarded.
                int userId = Integer.parseInt(user);
                switch (mtype) {
                    case 0:
                        Message message1 = new Message();
                        message1.setBody(msg);
                        message1.setSender(user);
                        message1.setType(type);
                        message1.setTo((groupid));
                        message1.setMtype(mtype);
                        event.onReceiveMessage(null, message1);
                        break;
                    case 3:
                        Message message3 = new Message();
                        message3.setBody(msg);
                        message3.setSender(user);
                        message3.setType(type);
                        message3.setTo((groupid));
                        message3.setMtype(mtype);
                        event.onReceiveMessage(null, message3);
                        break;

                    case 10:
                        Log.d("tag", "add friend");
                        Message message4 = new Message();
                        message4.setBody(msg);
                        message4.setSender(user);
                        message4.setType(type);
                        message4.setTo((groupid));
                        message4.setMtype(mtype);
                        event.onReceiveMessage(null, message4);
                        break;

                    case 11:
                        Log.d("tag", "accept add friend");
                        Message tipMsg = new Message();
                        tipMsg.setBody(msg);
                        tipMsg.setSender(user);
                        tipMsg.setType(type);
                        tipMsg.setTo((groupid));
                        tipMsg.setMtype(mtype);
                        event.onReceiveMessage(null, tipMsg);
                        break;

                    case 12:
                        Message message5 = new Message();
                        message5.setBody(msg);
                        message5.setSender(user);
                        message5.setType(type);
                        message5.setTo((groupid));
                        message5.setMtype(mtype);
                        event.onReceiveMessage(null, message5);
                        break;
                    case 13:
                        Message message6 = new Message();
                        message6.setBody(msg);
                        message6.setSender(user);
                        message6.setType(type);
                        message6.setTo((groupid));
                        message6.setMtype(mtype);
                        event.onReceiveMessage(null, message6);
                        break;
                    case 14:
                        Message message7 = new Message();
                        message7.setBody(msg);
                        message7.setSender(user);
                        message7.setType(type);
                        message7.setTo((groupid));
                        message7.setMtype(mtype);
                        event.onReceiveMessage(null, message7);
                        break;
                    case 15:
                        Message message8 = new Message();
                        message8.setBody(msg);
                        message8.setSender(user);
                        message8.setType(type);
                        message8.setTo((groupid));
                        message8.setMtype(mtype);
                        event.onReceiveMessage(null, message8);
                        break;
                    case 16:
                        Message message9 = new Message();
                        message9.setBody(msg);
                        message9.setSender(user);
                        message9.setType(type);
                        message9.setTo((groupid));
                        message9.setMtype(mtype);
                        event.onReceiveMessage(null, message9);
                        break;
                    case 17:
                        Message message10 = new Message();
                        message10.setBody(msg);
                        message10.setSender(user);
                        message10.setType(type);
                        message10.setTo((groupid));
                        message10.setMtype(mtype);
                        event.onReceiveMessage(null, message10);
                        break;
                    case 18:
                        Message message11 = new Message();
                        message11.setBody(msg);
                        message11.setSender(user);
                        message11.setType(type);
                        message11.setTo((groupid));
                        message11.setMtype(mtype);
                        event.onReceiveMessage(null, message11);
                        break;
                    case 50:
                        Message tipMessage1 = new Message();
                        tipMessage1.setBody(msg);
                        tipMessage1.setSender(user);
                        tipMessage1.setType(type);
                        tipMessage1.setTo((groupid));
                        tipMessage1.setMtype(mtype);
                        event.onReceiveMessage(null, tipMessage1);
                        break;
                    case 51:
                        Message tipMessage2 = new Message();
                        tipMessage2.setBody(msg);
                        tipMessage2.setSender(user);
                        tipMessage2.setType(type);
                        tipMessage2.setTo((groupid));
                        tipMessage2.setMtype(mtype);
                        event.onReceiveMessage(null, tipMessage2);
                        break;

                    // These subtypes share one body through fall-through; a code added to this
                    // list is forwarded the same way.
                    case 1001:
                    case 1100:
                    case 1101:
                    case 1103:
                    case 1104:
                    case 1105:
                    case 1106:
                        Message objection = new Message();
                        objection.setBody(msg);
                        objection.setSender(user);
                        objection.setType(type);
                        objection.setTo((groupid));
                        objection.setMtype(mtype);
                        event.onReceiveMessage(null, objection);
                        break;
                }
                break;
            // Group messages: both user and groupid must parse as integers, or
            // NumberFormatException is thrown before the inner switch.
            case 9:
                int userId1 = Integer.parseInt(user);
                int Groupid=Integer.parseInt(groupid);
                List<GroupContactVo> vos =  ResolverDAO.selectGroupContactlist(Groupid);
                GroupMsgVo groupmsgVo = new GroupMsgVo();

                switch (mtype) {
                    // Subtypes 0, 3, 12 to 18 and 62 are forwarded with no other side effect; only
                    // 1 and 2 also refresh members.
                    case 0:
                        Message message=new Message();
                        message.setBody(msg);
                        message.setSender(user);
                        message.setType(type);
                        message.setTo((groupid));
                        message.setMtype(mtype);
                        event.onReceiveMessage(null,message);
                        break;
                    // Starts an asynchronous member fetch for the group, passing the last order id
                    // stored locally for it. The message is then forwarded at once, without
                    // waiting for the reply.
                    case 1:
                        AsyncHttpResponseHandler syncHttpResponseHandler = new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int StatusCode, String content) {
                                Log.d("onSuccess", content);

                                // Only a reply whose status equals Status.OK is stored; any other
                                // status is ignored without a log.
                                DataJsonResult<JSONArray> dataJsonResult = JsonHelper.parseDataJson(content);
                                if (dataJsonResult.getStatus() == Status.OK.getValue()) {

                                    JSONArray json = dataJsonResult.getData();


                                    List<GroupContactVo> vList = JsonHelper.parseDataArray(json, GroupContactVo.class);
                                    // A null parse result leaves the local contacts untouched. A
                                    // non-null list, even an empty one, goes to
                                    // insertGroupContactList.
                                    if (vList == null) {

                                        Log.d("onSuccess", "null");
                                    } else {
                                        Log.d("onSuccess", "count " + vList.size());

                                        // Groupid is a local that is never reassigned, which lets
                                        // the anonymous handler read it later on the callback.
                                        ResolverDAO.insertGroupContactList(Groupid, vList);
                                    }

                                }

                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // A failure only logs. The local contacts stay as they were, and
                                // the message has already been forwarded.
                                super.onFailure(error, content);

                                if (content != null) {
                                    Log.d("onFailure", error.toString());
                                }
                            }
                        };
                        // The cast to Context depends on event being the activity itself, and
                        // onReceive assigns event from context just before it calls switchType.
                        mclient.InfoGroupUser(((Context) event),Groupid , ResolverDAO.getLastOrderIdFromGroup(Groupid),syncHttpResponseHandler);
                        Message message1=new Message();
                        message1.setBody(msg);
                        message1.setSender(user);
                        message1.setType(type);
                        message1.setTo((groupid));
                        message1.setMtype(mtype);
                        event.onReceiveMessage(null,message1);
                        break;

                    // Same refresh as subtype 1, with its own handler instance.
                    case 2:
                        AsyncHttpResponseHandler syncHttpResponseHandler1 = new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int StatusCode, String content) {
                                Log.d("onSuccess", content);
                                DataJsonResult<JSONArray> dataJsonResult = JsonHelper.parseDataJson(content);
                                if (dataJsonResult.getStatus() == Status.OK.getValue()) {

                                    JSONArray json = dataJsonResult.getData();


                                    List<GroupContactVo> vList = JsonHelper.parseDataArray(json, GroupContactVo.class);
                                    if (vList == null) {

                                        Log.d("onSuccess", "null");
                                    } else {
                                        Log.d("onSuccess", "count " + vList.size());

                                        ResolverDAO.insertGroupContactList(Groupid, vList);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);

                                if (content != null) {
                                    Log.d("onFailure", error.toString());
                                }
                            }
                        };
                        mclient.InfoGroupUser(((Context) event),Groupid , ResolverDAO.getLastOrderIdFromGroup(Groupid),syncHttpResponseHandler1);
                        Message message2=new Message();
                        message2.setBody(msg);
                        message2.setSender(user);
                        message2.setType(type);
                        message2.setTo((groupid));
                        message2.setMtype(mtype);
                        event.onReceiveMessage(null,message2);
                        break;

                    case 3:
                        Message message3=new Message();
                        message3.setBody(msg);
                        message3.setSender(user);
                        message3.setType(type);
                        message3.setTo((groupid));
                        message3.setMtype(mtype);
                        event.onReceiveMessage(null,message3);

                        break;

                    case 12:
                        Message message4=new Message();
                        message4.setBody(msg);
                        message4.setSender(user);
                        message4.setType(type);
                        message4.setTo((groupid));
                        message4.setMtype(mtype);
                        event.onReceiveMessage(null,message4);
                        break;

                    case 13:
                        Message message5=new Message();
                        message5.setBody(msg);
                        message5.setSender(user);
                        message5.setType(type);
                        message5.setTo((groupid));
                        message5.setMtype(mtype);
                        event.onReceiveMessage(null,message5);
                        break;

                    case 14:
                        Message message6=new Message();
                        message6.setBody(msg);
                        message6.setSender(user);
                        message6.setType(type);
                        message6.setTo((groupid));
                        message6.setMtype(mtype);
                        event.onReceiveMessage(null,message6);
                        break;

                    case 15:
                        Message message7=new Message();
                        message7.setBody(msg);
                        message7.setSender(user);
                        message7.setType(type);
                        message7.setTo((groupid));
                        message7.setMtype(mtype);
                        event.onReceiveMessage(null, message7);
                        break;

                    case 16:
                        Message message8 = new Message();
                        message8.setBody(msg);
                        message8.setSender(user);
                        message8.setType(type);
                        message8.setTo((groupid));
                        message8.setMtype(mtype);
                        event.onReceiveMessage(null, message8);
                        break;

                    case 17:
                        Message message9 = new Message();
                        message9.setBody(msg);
                        message9.setSender(user);
                        message9.setType(type);
                        message9.setTo((groupid));
                        message9.setMtype(mtype);
                        event.onReceiveMessage(null, message9);
                        break;

                    case 18:
                        Message message10 = new Message();
                        message10.setBody(msg);
                        message10.setSender(user);
                        message10.setType(type);
                        message10.setTo((groupid));
                        message10.setMtype(mtype);
                        event.onReceiveMessage(null, message10);
                        break;

                    case 62:
                        Message message12 = new Message();
                        message12.setBody(msg);
                        message12.setSender(user);
                        message12.setType(type);
                        message12.setTo((groupid));
                        message12.setMtype(mtype);
                        event.onReceiveMessage(null, message12);
                        break;

                }
                break;
            default:
                break;
        }
    }
    /**
     * Intents whose action is not IM_RECEIVER, or that have no action extra, are ignored.
     * Otherwise handling depends on the action extra and, for messages, on the context's runtime
     * class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        String action = intent.getAction();
        // Saved before any branch, so the logout path uses this broadcast's context.
        mcontext=context;

        if (action != null && action.equals("co.landatec.apps.assistant.service.IM_RECEIVER")) {
            // The action extra drives the choice: onForceLogOut, onLoginSuccess, onReceiveMessage,
            // and any other value after a new DAO is created.
            extraAction = intent.getStringExtra(EXTRA_ACTION);

            if (extraAction != null) {

                // The IM service is told to stop and local login and vehicle data are cleared
                // before UserLoggedOutEvent is posted, so subscribers run after that state is
                // gone. The event carries the "os" extra, which can be null if the sender left it
                // out.
                if (extraAction.equals("onForceLogOut")) {
                    context.startService(IMService.newIntent(context, IMService.IMServiceAction.Stop));
                    UserController.getInstance(mcontext).clearLogin();
                    VehicleController.getInstance(mcontext).clearVehicleData();
                    EventBus.getDefault().post(new UserLoggedOutEvent(intent.getStringExtra("os")));
                } else {

                    // A new DAO for each broadcast; the forced-logout branch never creates one.
                    ResolverDAO = new ContentResolverDAO();
                    if(extraAction.equals("onLoginSuccess")){

                        // Login success reaches the context only when it implements IClientEvent;
                        // otherwise event keeps its earlier value.
                        if (context instanceof IClientEvent) {
                            event = (IClientEvent)context;
                            event.onLoginSuccess(null);
                        }
                    }else if(extraAction.equals("onReceiveMessage")) {

                        user = intent.getStringExtra("user");
                        msg = intent.getStringExtra("msg");
                        // Missing extras fall back to type 1 and mtype 0, which switchType
                        // forwards through its first listed case.
                        type=intent.getIntExtra("type",1);
                        mtype=intent.getIntExtra("mtype",0);
                        // Reset on each message because the field outlives one broadcast. Without
                        // the reset, a group id from an earlier type 9 message would be put on a
                        // later type 1 message.
                        groupid="0";
                        if(type==9){
                            groupid=intent.getStringExtra("groupId");
                        }

                        // This subtype is tested before any context check, so it never reaches a
                        // chat screen or switchType.
                        if (mtype == 32) {
                            // 切换WEB登录
                            UserController.getInstance(context).setLoggedInWeb(false);
                            // getClass().toString() gives "class " followed by the full class
                            // name, so indexOf(...) > 0 is a substring test on the name. For
                            // example, "class ...QrLoginActivity" matches here. The later branches
                            // use the same test.
                            if (context.getClass().toString().indexOf("QrLoginActivity") > 0) {
                                ((QrLoginActivity) context).popOut();
                            }
                        } else if(context.getClass().toString().indexOf("ChatActivity")>0){
                            //如果当前模块是聊天界面
                            Log.d("tag", "Message: ChatActivity:" + msg);
                            // The chat screen's message has no recipient set. The context is cast
                            // to IClientEvent without a check, so any class whose name contains
                            // ChatActivity must implement it. onLoginSuccess is signalled before
                            // each message.
                            Message message = new Message();
                            message.setBody(msg);
                            message.setSender(user);
                            message.setMtype(mtype);
                            message.setType(type);
                            event = (IClientEvent)context;
                            event.onLoginSuccess(null);
                            event.onReceiveMessage(null, message);
                        }else if(context.getClass().toString().indexOf("MainActivity")>0){
                            //如果当前模块是主页面
                            if (context instanceof IClientEvent) {
                                // Subtypes 30 and 31 are not passed on from the main screen; all
                                // others go through the allow-list in switchType.
                                if(mtype != 30 && mtype != 31){
                                    event = (IClientEvent) context;
                                    event.onLoginSuccess(null);
                                    switchType(type, mtype);
                                }
                            }
                        }else if(context.getClass().toString().indexOf("ChatGroupActivity")>0){
                            //如果当前模块是群聊界面
                            if (context instanceof IClientEvent) {
                                // Unlike the one-to-one chat screen, the group chat screen's
                                // message carries groupid as its recipient.
                                event = (IClientEvent) context;
                                event.onLoginSuccess(null);
                                Message message = new Message();
                                message.setBody(msg);
                                message.setSender(user);
                                message.setTo((groupid));
                                message.setMtype(mtype);
                                message.setType(type);
                                event.onReceiveMessage(null, message);
                            }
                        }else if(context.getClass().toString().indexOf("ReceiverRestricted")>0) {

                            // A manifest-declared receiver is given the platform's
                            // ReceiverRestrictedContext, so this branch handles messages when no
                            // screen registered the receiver. A type 1, mtype 4 message from
                            // another user queues a CheckInLocationJob with the sender as
                            // requester.
                            if(type==1 && mtype==4) {

                                // The user's own messages are skipped by comparing strings: a uid
                                // of 42 becomes "42" and equals a sender extra of "42". user must
                                // be non-null here, and numeric for the parse below.
                                if (!user.equals(UserController.getUid() + "")) {
                                    LocationRequest locationRequest = new LocationRequest();
                                    locationRequest.setRequesterId(Integer.parseInt(user));
                                    locationRequest.setMType(mtype);
                                    MainApplication.getJobManager().addJob(new CheckInLocationJob(locationRequest));
                                }
                            }
                            else if(type==1 && mtype==5) {
                                // Subtype 5 is only logged in this context.
                                Log.d("tag","Constant.MESSAGE_TYPE_USER && mtype == 5");
                            }
                        }
                        else if(context.getClass().toString().indexOf("LoadDispatchFragmentActivity")>0){

                            // The message is forwarded without onLoginSuccess, unlike the other
                            // screens, and the context is cast to IClientEvent without a check.
                            Message message = new Message();
                            message.setBody(msg);
                            message.setSender(user);
                            message.setTo((groupid));
                            message.setMtype(mtype);
                            message.setType(type);
                            event = (IClientEvent)context;
                            event.onReceiveMessage(null, message);

                        }
                    }

                }
            }
        }
    }
}
