/*
 * Shows one group conversation and sends text, voice, image and video messages to it. onCreate
 * reads the group id from the intent, reconciles the cached group record with the locally stored
 * member rows, and fetches group info over HTTP when no record exists. Text goes out through the
 * IM Client, while voice, image and video are uploaded through MSGClient. Each successful send
 * inserts a local row, and updateMsgList then reloads the whole history from ContentResolverDAO.
 * The main-thread handler runs the list refresh, scroll and member-count updates. onResume
 * refreshes members, registers the broadcast receiver and reloads messages, and onDestroy
 * unregisters it.
 */
package co.landatec.apps.assistant.chat.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.chat.adapter.GroupMsgAdapter;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.assistant.widget.xListView.XListView;
import co.landatec.apps.lib.activity.IMBaseFragmentActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners created in onCreate, the upload callbacks and the handler all share these fields, so
 * most of them are read long after onCreate returns.
 */
public class ChatGroupActivity extends IMBaseFragmentActivity {
    /**
     * Keeps register from registering a second receiver and unregister from unregistering one
     * twice.
     */
    private boolean isRegistered = false;
    private String ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";
    /**
     * Backing list handed to the adapter at construction. updateMsgList clears and refills this
     * same instance rather than replacing it, so the adapter sees new rows once
     * notifyDataSetChanged runs.
     */
    private List<MsgVo> msgList = new ArrayList();
    private XListView listview;
    private GroupVo groupVo;
    private ImageView imgBack;
    private TextView textGroup;
    private ImageView imgGroup;
    private RelativeLayout linearBottom;
    private GroupMsgAdapter adapter;
    /**
     * onCreate overwrites this from the "groupId" intent extra, which yields 0 when the extra is
     * absent.
     */
    private int groupid = 138;
    private String groupName;
    private int type = 9;
    MSGClient mclient = new MSGClient();
    InstantMessageReceiver receiver;
    ContentResolverDAO resolverDAO;
    ProgressDialog progressDialog;
    private List<GroupContactVo> vos;
    private ChatModeView chatModeView;

    /**
     * Fetched lazily from ClientFactory on the first send click. If the factory returns null it
     * stays null, and the click shows a toast instead of sending.
     */
    Client client;

    /**
     * Several hooks registered here reference adapter and listview, which are assigned further
     * down, so they depend on being invoked only after onCreate has finished.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView; Android throws if it is
        // requested after content has been added.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_group);
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupid = getIntent().getIntExtra("groupId", 0);
        groupName = getIntent().getStringExtra("displayName");
        resolverDAO = new ContentResolverDAO();
        // A group record and its member rows are stored separately, so their counts can drift
        // apart.
        groupVo = resolverDAO.selectGroupByGroupId(groupid);
        List<GroupContactVo> groupContactVos = resolverDAO.selectGroupContactlist(groupid);
        // If the stored count disagrees with the number of member rows, the record is corrected
        // and written back. For example, a count of 5 with 7 rows becomes 7. Nothing happens when
        // either lookup returns null.
        if (groupVo != null && groupContactVos != null && groupVo.getCount() != groupContactVos.size()) {
            groupVo.setCount(groupContactVos.size());
            resolverDAO.updateGroup(groupVo);
        }
        textGroup = (TextView) findViewById(R.id.text_User);
        imgGroup = (ImageView) findViewById(R.id.img_chat_setting);
        imgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatGroupActivity.this, ChatGroupSettingActivity.class);
                intent.putExtra("groupId", groupid);
                startActivity(intent);
            }
        });
        linearBottom = (RelativeLayout) findViewById(R.id.linear_bottom);
        chatModeView = new ChatModeView(this, linearBottom);
        // The 9 passed here is the same type value this class puts on every outgoing message and
        // passes to updateNoticeNum.
        chatModeView.setParams(0, 9, groupid);
        chatModeView.setImgPlusHook(new Runnable() {
            @Override
            public void run() {
                // Jumps the list to its end each time the plus-button hook runs.
                listview.setSelection(adapter.getCount());
            }
        });
        chatModeView.initView(null, null);
        chatModeView.setAudioBtnListener(new AudioRecorderBtn.IAudioRecorderListener() {
            @Override
            public void onRecordFail() {
                Util.showToast(ChatGroupActivity.this, "录音失败");
            }

            @Override
            public void onRecordComplete(final String file, final long duration) {
                // A null file path means there is nothing to upload, so no request is made and no
                // toast is shown.
                if (file != null) {
                    // The whole recording is read and base64-encoded in memory, then posted with
                    // the group id and its duration.
                    mclient.sendRecord(ChatGroupActivity.this, groupid, 1, Util.getFileBytesWithBase64(file), duration, new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                            // The server's reply object is extended with the local duration and
                            // file path, so the stored message body carries both the server fields
                            // and the local recording's details.
                            JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                            rjson.put("time", duration);
                            rjson.put("recordFilePath", file);
                            GroupMsgVo vo = new GroupMsgVo();
                            vo.setAvatar(UserController.getAvatar());
                            vo.setDisplay_name(groupVo != null ? groupVo.getDisplay_name() : groupName);
                            vo.setMsg(rjson.toString());
                            vo.setMsg_time("" + System.currentTimeMillis());
                            vo.setUser_id(UserController.getUid());
                            vo.setIs_me(true);
                            vo.setType(9);
                            vo.setmType(15);
                            vo.setGroupId(groupid);
                            // Every successful send takes the same two steps: insert an
                            // own-message row into the local store, then reread the full history
                            // through updateMsgList. Rows are never appended to msgList directly.
                            resolverDAO.insertLastMsgVo("", vo, true);
                            updateMsgList();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Util.showToast(ChatGroupActivity.this, "发送失败，请稍候再试");
                        }
                    });
                }
            }

            @Override
            public void onRecordConvertedBuffer(byte[] buffer) {
            }
        });
        // No cached group record, so the group is fetched from the server. The progress dialog is
        // tied to the request through onStart and onFinish.
        if (groupVo == null) {
            mclient.InfoGroup(this, groupid, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setText("正在加载...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int StatusCode, String content) {
                    Log.d("onSuccess", content);
                    DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                    if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                        JSONObject json = dataJsonResult.getData();
                        groupVo = new GroupVo();
                        int groupId = json.getIntValue("gid");
                        String name = json.getString("groupName");
                        // The member count comes from splitting the "uids" string on commas, so
                        // "3,8,15" gives 3. In Java an empty string splits into one empty element,
                        // which gives 1.
                        int count = json.getString("uids").split(",").length;
                        groupVo.setGroup_id(groupId);
                        groupVo.setDisplay_name(name);
                        groupVo.setCount(count);
                        groupName = name;
                        // The group is stored and the title updated only for a positive count;
                        // otherwise the title keeps the bare label set below.
                        if (count > 0) {
                            resolverDAO.insertGroup(groupVo);
                            textGroup.setText("群聊(" + groupVo.getCount() + " 人)");
                        }
                    }
                }

                // Failures are only logged, and the title stays without a member count.
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (content != null) {
                        Log.d("onFailure", content);
                    }
                }
            });
            // This runs right away, before the asynchronous response arrives; onSuccess may later
            // overwrite it with the count.
            textGroup.setText("群聊");
        } else {
            textGroup.setText("群聊(" + groupVo.getCount() + " 人)");
        }


        listview = (XListView) findViewById(R.id.message_list);
        chatModeView.setBtnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (client == null) {
                    client = ClientFactory.getClient();
                }
                String message = chatModeView.getEditText();
                // Null or empty input is ignored without any feedback.
                if (message != null && message.length() > 0) {
                    co.landatec.apps.lib.im.vo.Message msg = co.landatec.apps.lib.im.vo.Message
                            .newMessage(0, message);
                    msg.setType(9);
                    msg.setTo("" + groupid);
                    if (client == null) {
                        Util.showToast(ChatGroupActivity.this, "服务器连接断开");
                    } else {
                        // The local row is written right after client.send returns, without
                        // waiting for a server acknowledgement; onSendSuccess only delegates to
                        // the superclass.
                        client.send(msg);
                        GroupMsgVo vo = new GroupMsgVo();
                        vo.setAvatar(UserController.getAvatar());
                        vo.setDisplay_name(groupVo != null ? groupVo.getDisplay_name() : groupName);
                        vo.setMsg(message);
                        vo.setMsg_time("" + System.currentTimeMillis());
                        vo.setUser_id(UserController.getUid());
                        vo.setIs_me(true);
                        vo.setType(9);
                        vo.setmType(0);
                        vo.setGroupId(groupid);
                        resolverDAO.insertLastMsgVo("", vo, true);
                        updateMsgList();
                        chatModeView.resetEditText();
                        // updateMsgList has just queued UPDATE_LIST on the same handler. Delaying
                        // the scroll by 100 ms lets that refresh run first, so the selection sees
                        // the new count.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.setSelection(adapter.getCount());
                            }
                        }, 100);
                    }
                }
            }
        });

        // Receives the shared msgList instance together with this activity's handler and input
        // bar.
        adapter = new GroupMsgAdapter(this, msgList, chatModeView.getAudioUtil(),handler,chatModeView);
        listview.setAdapter(adapter);
        // Pull-up loading is off and pull-down refresh is on. Both callbacks only reset the header
        // through onLoad, so no older messages are fetched.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onLoad();
            }

            @Override
            public void onLoadMore() {
                onLoad();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping any row calls withdraw on the input bar.
                chatModeView.withdraw();
            }
        });
    }

    /**
     * Carries the chosen image's file path from onActivityResult into sendImg, whose upload
     * callback reads it later to store the local path.
     */
    private String avatarPath;
    /**
     * Base64 image data that sendImg uploads; it is set just before each sendImg call.
     */
    private String avatarStr;
    /**
     * Request code matched by the video case in onActivityResult. It is unrelated to the handler's
     * what code 4, because request codes and handler codes are separate namespaces.
     */
    private final int VIDEO = 4;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult  " + requestCode);
        // A resultCode of 0 is RESULT_CANCELED, so cancelled requests fall through untouched.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1:
                    // For request 1 the image location is read from the static
                    // ImageDialogUtils.pictureUrl, not from the returned intent.
                    if (ImageDialogUtils.pictureUrl != null && resultCode == RESULT_OK) {
                        avatarPath = ImageDialogUtils.pictureUrl.getPath();
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                        // Broadcasts the media-scanner action for the image file so the device's
                        // media index picks it up.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri uri = Uri.fromFile(new File(avatarPath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    break;
                case 2: {
                    // For request 2 the returned content URI is resolved to an absolute file path
                    // before encoding.
                    if (data.getData() != null && resultCode == RESULT_OK) {
                        Uri pictureUrl = data.getData();
                        avatarPath = ImageUtils.getAbsoluteImagePath(pictureUrl, this);
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                    }
                    break;

                }
                case VIDEO:
                    if (resultCode == RESULT_OK) {
                        final String videoPath = data.getExtras().getString("video_result");
                        // The suffix is the text after the last dot, so "/v/clip.mp4" gives "mp4".
                        // With no dot, lastIndexOf returns -1 and the whole path is used.
                        String suffix = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                        mclient.sendVideo(this, groupid, 1, Util.getFileBytesWithBase64(videoPath), suffix, new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                                rjson.put("path", videoPath);
                                GroupMsgVo vo = new GroupMsgVo();
                                // Image and video rows are stored with an empty avatar, while text
                                // and voice rows use the current user's avatar.
                                vo.setAvatar("");
                                vo.setDisplay_name(groupVo != null ? groupVo.getDisplay_name() : groupName);
                                vo.setMsg(rjson.toString());
                                vo.setMsg_time("" + System.currentTimeMillis());
                                vo.setUser_id(UserController.getUid());
                                vo.setIs_me(true);
                                vo.setType(9);
                                vo.setmType(18);
                                vo.setGroupId(groupid);
                                resolverDAO.insertLastMsgVo("", vo, true);
                                updateMsgList();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listview.setSelection(adapter.getCount());
                                    }
                                }, 100);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                Log.d("onFailure", error.toString());
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Uploads avatarStr and treats the reply's data string as the image URL. That URL is stored
     * with avatarPath as the JSON message body.
     */
    public void sendImg() {
        mclient.sendImg(this, groupid, 1, avatarStr, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                JSONObject json = new JSONObject();
                json.put("imgUrl", dataResult.getDataString());
                json.put("imgPath", avatarPath);
                GroupMsgVo vo = new GroupMsgVo();
                vo.setAvatar("");
                vo.setDisplay_name(groupVo != null ? groupVo.getDisplay_name() : groupName);
                vo.setMsg(json.toString());
                vo.setMsg_time("" + System.currentTimeMillis());
                vo.setUser_id(UserController.getUid());
                vo.setIs_me(true);
                vo.setGroupId(groupid);
                vo.setType(9);
                vo.setmType(12);
                resolverDAO.insertLastMsgVo("", vo, true);
                updateMsgList();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.setSelection(adapter.getCount());
                    }
                }, 100);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Util.showToast(ChatGroupActivity.this, "发送失败，请稍候再试");
            }
        });
    }

    /**
     * Handler what codes. The three negative codes drive the message list; UPDATE_GROUP_USER
     * refreshes the member count.
     */
    private final static int UPDATE_LIST = -1;
    private final static int REMOVEUPDATE_LIST = -2;
    private final static int SCROLL_BOTTOM = -3;
    private final static int UPDATE_GROUP_USER = 4;
    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper. Messages sent from background threads therefore update views on the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case SCROLL_BOTTOM:
                    // Unlike the other scroll calls, which pass getCount(), this selects
                    // getCount() - 1.
                    listview.setSelection(adapter.getCount() - 1);
                    break;
                case REMOVEUPDATE_LIST:
                    updateMsgList();
                    break;
                // Sent after the background thread has stored fresh member rows. It recounts them
                // and updates the stored record and the title.
                case UPDATE_GROUP_USER: {
                    List<GroupContactVo> contacts = resolverDAO.selectGroupContactlist(groupid);
                    if (groupVo != null && contacts != null) {
                        groupVo.setCount(contacts.size());
                        resolverDAO.updateGroup(groupVo);
                        textGroup.setText("群聊(" + groupVo.getCount() + " 人)");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only stops the header and footer animations and sets the refresh-time label; no data is
     * loaded.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member fetch is asynchronous, so the message reload below does not wait for it.
        updateGroupUser();
        register();
        // resolverDAO is normally already set by onCreate; this only recreates it when it is null.
        if (resolverDAO == null) {
            resolverDAO = new ContentResolverDAO();
        }
        updateMsgList();
    }

    /**
     * Rereads the group's full history from the store into msgList. A null result leaves the
     * current list and view unchanged.
     */
    public void updateMsgList() {
        List<GroupMsgVo> list = resolverDAO.getGroupMsgVoList(groupid);
        if (list == null) {
            Log.d("tag", "onResume count null");
            return;
        }
        int size = msgList.size();
        msgList.clear();
        msgList.addAll(list);
        Message ms = new Message();
        ms.what = UPDATE_LIST;
        handler.sendMessage(ms);
        // A scroll to the bottom is queued only when the row count changed. For example, 20 rows
        // becoming 21 after a send scrolls, while 20 staying 20 only refreshes. UPDATE_LIST is
        // queued first, so the adapter is notified before the selection moves.
        if (size != msgList.size()) {
            handler.sendEmptyMessage(SCROLL_BOTTOM);
        }
    }


    public void updateGroupUser() {
        // Sends the group id together with the value getLastOrderIdFromGroup returns for this
        // group.
        mclient.InfoGroupUser(this, groupid, resolverDAO.getLastOrderIdFromGroup(groupid), new AsyncHttpResponseHandler() {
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
                    // Kept in a field because the background thread below reads it after onSuccess
                    // returns.
                    vos = JsonHelper.parseDataArray(json, GroupContactVo.class);
                    if (vos != null) {
                        // The store insert runs off the main thread. The handler message then
                        // brings the count and title update back to the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                resolverDAO.insertGroupContactList(groupid, vos);
                                handler.sendEmptyMessage(UPDATE_GROUP_USER);
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (content != null) {
                    Log.d("onFailure", content);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in onResume and releases the input bar's
        // resources.
        unregister();
        chatModeView.destroy();
    }

    @Override
    public void onSendSuccess(Client client, co.landatec.apps.lib.im.vo.Message message) {
        super.onSendSuccess(client, message);
    }

    @Override
    public void onReceiveMessage(Client client, co.landatec.apps.lib.im.vo.Message message) {
        super.onReceiveMessage(client, message);
        // Runs for every incoming IM message, whatever its target: updateNoticeNum is called for
        // this group with type 9, and the list is reloaded.
        resolverDAO.updateNoticeNum(groupid, 9);
        updateMsgList();
        // For type 1 with mtype 3, the body's "gid" field is compared with this group, and the
        // screen closes on a match. A missing or non-numeric gid is caught and only printed.
        if (message.getType() == 1) {
            int mtype = message.getMtype();
            if (mtype == 3) {
                try {
                    int igid = Integer.parseInt(JSON.parseObject(message.getBody()).getString("gid"));
                    if (igid == groupid) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceiveMessageSuccess(Client client, co.landatec.apps.lib.im.vo.Message message) {
        super.onReceiveMessageSuccess(client, message);
    }

    public void register() {
        // Creates a fresh receiver on each registration, so unregister always removes the instance
        // that register created last.
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(ACTION);
            receiver = new InstantMessageReceiver();
            registerReceiver(receiver, filter);
            isRegistered = true;
        }
    }

    public void unregister() {
        // Skips the call when register never ran, or when the receiver has already been
        // unregistered since.
        if (receiver != null && isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
    }
}
