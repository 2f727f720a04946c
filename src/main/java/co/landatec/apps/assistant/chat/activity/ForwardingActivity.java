/*
 * Forwards one chat message to a conversation the user picks, either from the saved recent
 * conversations or from a contact picker that can also create a new group. onCreate reads the
 * message kind, payload and isme flag from the intent, gets the IM client and lists recent
 * conversations. Each pick goes to sendMsgAndStartActivity, which either sends the payload
 * straight over the IM client or first uploads a local file through MSGClient in sendMsgAsync.
 * Both paths end in saveMessage, which stores the last-message row and opens the matching chat
 * screen. The msg and json fields are shared state that these methods rewrite as they go.
 */
package co.landatec.apps.assistant.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.RecentConversationsAdapter;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForwardingActivity extends BaseActivity {

   private ImageView imgback;
   private TextView textAdd;
   private ListView listview;
   private RecentConversationsAdapter adapter;
   /**
    * Message kind from the intent; only 12, 15 and 18 can take the upload path, and any other
    * value is sent as it is.
    */
   private int mtype;
   /**
    * Payload; it is rewritten in place (to the imgUrl value, or to a JSON string after an upload),
    * so saveMessage stores whatever form it holds last.
    */
   private String msg;
    private boolean isMe;
   ContentResolverDAO resolverDAO;
   Client client;
   /**
    * Holds the same filtered conversations, in the same order, as the list given to the adapter;
    * row clicks look entries up here.
    */
   private  List<LastMsgVo> allList = new ArrayList<>();
    MSGClient mclient = new MSGClient();
    /**
     * Set by sendMsgAndStartActivity for kinds 12 and 15; sendMsgAsync case 15 reads
     * recordFilePath and time from it, so it must be parsed first.
     */
    JSONObject json;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_forwarding);
        mtype  = getIntent().getIntExtra("mtype",0);
        msg = getIntent().getStringExtra("msg");
       isMe=getIntent().getBooleanExtra("isme",false);
       resolverDAO = new ContentResolverDAO();
       // The field starts as null, so the client is always fetched here on creation.
       if (client == null) {
           this.client = ClientFactory.getClient();
       }
       // With no IM client the screen closes at once, and none of the views or listeners below are
       // set up.
       if (client == null) {
           Util.showToast(this, "服务器已经断开连接");
           finish();
       } else {
           imgback = (ImageView) findViewById(R.id.btn_back);
           imgback.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });
           textAdd = (TextView) findViewById(R.id.text_add);
           textAdd.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(ForwardingActivity.this, ForwardingAddChatActivity.class);
                   // Request code 1 is the only case onActivityResult handles.
                   startActivityForResult(intent,1);
               }
           });
           listview = (ListView) findViewById(R.id.messages_list_view);
           List<LastMsgVo> lists = resolverDAO.getListLastMsg();
           // Conversations with user id 0 are dropped through the iterator, because removing from
           // the list inside a for-each loop would throw ConcurrentModificationException.
           Iterator<LastMsgVo> iterator = lists.iterator();
           while (iterator.hasNext()) {
               LastMsgVo vv = iterator.next();
               if (vv.getUser_id() == 0) iterator.remove();
           }
           allList.addAll(lists);
           adapter = new RecentConversationsAdapter(this, lists);
           listview.setAdapter(adapter);
           listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // The row id is used as the index into allList.
                   LastMsgVo lastmsg = allList.get((int) id);
                   sendMsgAndStartActivity(lastmsg.getUser_id(),lastmsg.getDisplay_name(),lastmsg.getAvatar(),lastmsg.getType());
               }
           });
       }
    }
    /**
     * Chooses between a direct IM send and an upload. Kind 12: a payload starting with http is
     * sent unchanged. A JSON payload, or any payload when isMe is false, is parsed and replaced by
     * its imgUrl value. Any other payload is uploaded. Kind 15 is uploaded unless its JSON has
     * recordLink. Kind 18 is uploaded unless it starts with a brace. For example, kind 12 with
     * photo.jpg and isMe true goes to sendMsgAsync.
     */
    private void sendMsgAndStartActivity(int uid,String displayName,String avatar,int type){
        if (mtype==12){
            if(msg.startsWith("http")){

            }else if(msg.startsWith("{")||!isMe){
               json = JSON.parseObject(msg);
                // From here on msg is the bare image URL, and that is both what gets sent and what
                // saveMessage stores.
                msg= json.getString("imgUrl");
            }else{
                sendMsgAsync(uid,displayName,avatar,type);
                return;
            }

        }else if(mtype==15){
            // This parse fails on a payload that is not JSON, so kind 15 payloads are expected to
            // be JSON objects.
            json = JSON.parseObject(msg);
            if(!json.containsKey("recordLink")){
                sendMsgAsync(uid,displayName,avatar,type);
                return;
            }
        }else if(mtype==18){
            // A payload without a leading brace is taken as a local video path and uploaded.
            if(!msg.startsWith("{")){
                sendMsgAsync(uid,displayName,avatar,type);
                return;
            }
        }
        // Direct send: the conversation kind is set as the message type and the target id is sent
        // as a string.
        Message mmsg = Message.newMessage(mtype, msg);
        mmsg.setType(type);
        mmsg.setTo("" + uid);
        client.send(mmsg);
        saveMessage(uid,displayName,avatar,type);
    }
    /**
     * Stores the message as the conversation's latest message, marked as sent by the current user,
     * then clears the activity stack down to MainActivity and opens the chat screen.
     */
    private void saveMessage(int uid,String displayName,String avatar,int type){
        GroupMsgVo vo = new GroupMsgVo();
        vo.setAvatar(UserController.getAvatar());
        vo.setDisplay_name(displayName);
        vo.setMsg(msg);
        // The timestamp is stored as a string of epoch milliseconds.
        vo.setMsg_time("" + System.currentTimeMillis());
        vo.setUser_id(uid);
        vo.setIs_me(true);
        vo.setType(type);
        vo.setmType(mtype);
        // For kind 9 the uid passed in is the group id, so the row takes the group id, the sender
        // becomes the current user and the avatar is cleared.
        if (type == 9) {
            vo.setGroupId(uid);
            vo.setType(type);
            vo.setUser_id(UserController.getUid());
            avatar = "";
        }
        resolverDAO.insertLastMsgVo(avatar, vo, true);
        // Every activity except MainActivity is popped, so the chat opens directly above the main
        // screen.
        application.getActivityManager().popAllActivityExceptOne(MainActivity.class);
        Intent intent;
        // Type 1 opens the one-to-one chat; every other type opens the group chat, with the uid as
        // groupId.
        if (type == 1) {
            intent = new Intent(ForwardingActivity.this, ChatActivity.class);
            intent.putExtra("userId", uid);
            intent.putExtra("userName", displayName);
        } else {
            intent = new Intent(ForwardingActivity.this, ChatGroupActivity.class);
            intent.putExtra("groupId", uid);
            intent.putExtra("displayName", displayName);
        }
        startActivity(intent);
    }
    /**
     * Uploads the local file, then on success rewrites msg into JSON that combines the server
     * result with the local path and calls saveMessage. No IM send happens on this path. A failure
     * only shows a toast and saves nothing. Only conversation type 9 sets igroup to 1. Kinds other
     * than 12, 15 and 18 do nothing here.
     */
    private void sendMsgAsync(final int uid, final String displayName, final String avatar, final int type){
        int igroup= 0;
        if(type == 9) igroup=1;
        switch (mtype){
            case 12:
                String pic = ImageUtils.getImageEncoded(msg);
                mclient.sendImg(this, uid, igroup, pic, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        JSONObject rjson = new JSONObject();
                        rjson.put("imgUrl",dataResult.getDataString());
                        // msg still holds the local path at this point, because it is overwritten
                        // only on the next line.
                        rjson.put("imgPath",msg);
                        msg = rjson.toString();
                        saveMessage(uid,displayName,avatar,type);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Util.showToast(ForwardingActivity.this,"发送失败，请稍候再试");
                    }
                });
                break;
            case 15:
                // Read from the json field that sendMsgAndStartActivity parsed for kind 15.
                final String   recordFilePath = json.getString("recordFilePath");
                long duration =  json.getLong("time");
                mclient.sendRecord(this, uid, igroup, Util.getFileBytesWithBase64(recordFilePath), duration, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                        rjson.put("recordFilePath", recordFilePath);
                        msg = rjson.toString();
                        saveMessage(uid,displayName,avatar,type);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Util.showToast(ForwardingActivity.this, "发送失败，请稍候再试");
                    }
                });
                break;
            case 18:
                final  String vedioPath = msg;
                // The extension is the text after the last dot, so clip.mp4 gives mp4; a path with
                // no dot gives the whole path, since lastIndexOf returns -1.
                String suffix = vedioPath.substring(vedioPath.lastIndexOf(".") + 1);
                mclient.sendVideo(this, uid, igroup, Util.getFileBytesWithBase64(vedioPath), suffix, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                        // msg still equals vedioPath here, so the local path is kept next to the
                        // server fields.
                        rjson.put("path",msg);
                        msg = rjson.toString();
                        saveMessage(uid, displayName, avatar, type);
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        Util.showToast(ForwardingActivity.this, "发送失败，请稍候再试");
                    }
                });
                break;
        }
    }

  @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_CANCELED is 0, so any result other than a cancel is handled.
        if(resultCode!=0){
            switch (requestCode){
                case 1:
                    Log.d("tag","intent"+data.getStringExtra("content"));
                        // The number of contacts picked decides whether this is a one-to-one
                        // forward or a new group.
                        final int count = data.getIntExtra("count",0);
                    if (count==1) {
                        int userId = data.getIntExtra("userId",0);
                        // The picked user's name and avatar come from the local contact store.
                        ContactData cvo = resolverDAO.selectContactByUserId(userId);
                        sendMsgAndStartActivity(userId,cvo.getName(),cvo.getAvatar(),1);
                    }else if(count>1){
                        // For more than one pick, a group is created on the server first, and the
                        // forward happens only in the success callback.
                        final String usernames = data.getStringExtra("usernames");
                        final String userids = data.getStringExtra("userids");
                        mclient.createGroup(this, userids, "" + usernames, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                Log.d("onSuccess", content);
                                DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                                if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                    JSONObject json = dataJsonResult.getData();
                                    int groupId = json.getIntValue("gid");
                                    GroupVo groupVo = new GroupVo();
                                    groupVo.setDisplay_name(usernames);
                                    // The stored member count is the number picked plus one, so
                                    // three picks give 4.
                                    groupVo.setCount(count+1);
                                    groupVo.setGroup_id(groupId);
                                    resolverDAO.insertGroup(groupVo);
                                    JSONArray jsonarray = json.getJSONArray("items");
                                    List<GroupContactVo> list = new ArrayList<GroupContactVo>();
                                    // This local count shadows the captured pick count inside the
                                    // loop.
                                    int count = jsonarray.size();
                                    for (int i = 0; i < count; i++) {
                                        GroupContactVo item = new GroupContactVo();
                                        JSONObject jsonitem = jsonarray.getJSONObject(i);
                                        int uid = jsonitem.getIntValue("uid");
                                        String name = jsonitem.getString("name");
                                        String phone = jsonitem.getString("phone");
                                        String avatar = jsonitem.getString("avatar");
                                        item.setUid(uid);
                                        item.setGroupId(groupId);
                                        item.setPhone(phone);
                                        item.setAvatar(avatar);
                                        item.setName(name);
                                        list.add(item);
                                    }
                                    // The members returned by the server are saved locally under
                                    // the new group id.
                                    resolverDAO.insertGroupContactList(groupId, list);
                                    Log.d("onSuccess", "groupId " + groupId);
                                    GroupMsgVo vv = new GroupMsgVo();
                                    vv.setDisplay_name(usernames);
                                    vv.setAvatar("");
                                    // A group-created notice is stored as the group's latest
                                    // message before the forwarded message is sent.
                                    String mmsg = UserController.getName() + "邀请了" + usernames + "加入了群组";
                                    vv.setMsg_time("" + System.currentTimeMillis());
                                    vv.setMsg(mmsg);
                                    vv.setIs_me(true);
                                    vv.setUser_id(UserController.getUid());
                                    vv.setType(9);
                                    vv.setmType(1);
                                    vv.setGroupId(groupId);
                                    Log.d("tag", "count insertLastMsgVo :" + resolverDAO.insertLastMsgVo("", vv, true));
                                    // The message is then forwarded to the new group as
                                    // conversation type 9.
                                    sendMsgAndStartActivity(groupVo.getGroup_id(),groupVo.getDisplay_name(),"",9);
                                } else {
                                    Util.showToast(ForwardingActivity.this, "创建群组失败，请稍候再试");
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                Util.showToast(ForwardingActivity.this, "创建群组失败，请稍候再试");
                            }
                        });
                    }
                    break;
            }
        }
    }
    /**
     * Entry point for callers; the extra keys match the ones onCreate reads.
     */
    public static void actionStart(Context context, int mType,String msg,boolean isMe) {
        Intent intent = new Intent(context, ForwardingActivity.class);
        intent.putExtra("mtype", mType);
        intent.putExtra("msg", msg);
        intent.putExtra("isme",isMe);
        context.startActivity(intent);
    }
}
