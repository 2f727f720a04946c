package co.landatec.apps.assistant.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.chat.adapter.MsgAdapter;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.assistant.widget.xListView.XListView;
import co.landatec.apps.lib.activity.IMBaseFragmentActivity;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat. Opened with the extras "userId" (the peer's uid) and "userName"; actionStart
 * also passes the chat type under "type" (1 when absent) and ChatModeView gets "loadId" (0 when
 * absent). Text goes out over the IM client, pictures, voice and video over MSGClient; every sent
 * message is written to the local store and the list is reloaded from there. Received messages
 * reach this screen through the IM_RECEIVER broadcast (InstantMessageReceiver), which the
 * processors send after they stored the message.
 */
public class ChatActivity extends IMBaseFragmentActivity {
    private boolean isRegistered = false;
    private String ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";
    private List<MsgVo> msgList = new ArrayList<MsgVo>();
    private XListView listview;
    private ImageView imgBack;
    private TextView textUser;
    private ImageView imgSetting;
    private RelativeLayout linearBottom;
    private MsgAdapter adapter;
    private int uid;
    private String userName;
    private int type = 1;
    private int loadId;
    MSGClient mclient = new MSGClient();
    InstantMessageReceiver receiver;
    ContentResolverDAO resolverDAO;
    private ChatModeView chatModeView;

    Client client;

    public static void actionStart(Context context, int uid, String name, int type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("userName", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);
        uid = getIntent().getIntExtra("userId", 0);
        userName = getIntent().getStringExtra("userName");
        type = getIntent().getIntExtra("type", 1);
        loadId = getIntent().getIntExtra("loadId", 0);
        resolverDAO = new ContentResolverDAO();

        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textUser = (TextView) findViewById(R.id.text_User);
        textUser.setText(userName);
        imgSetting = (ImageView) findViewById(R.id.img_chat_setting);
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatSettingActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });

        linearBottom = (RelativeLayout) findViewById(R.id.linear_bottom);
        chatModeView = new ChatModeView(this, linearBottom);
        chatModeView.setParams(loadId, type, uid);
        chatModeView.setImgPlusHook(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(adapter.getCount());
            }
        });
        chatModeView.initView(null, null);
        chatModeView.setAudioBtnListener(new AudioRecorderBtn.IAudioRecorderListener() {
            @Override
            public void onRecordFail() {
                Util.showToast(ChatActivity.this, "录音失败");
            }

            @Override
            public void onRecordComplete(final String file, final long duration) {
                if (file != null) {
                    mclient.sendRecord(ChatActivity.this, uid, 0, Util.getFileBytesWithBase64(file), duration, new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                            // The server reply is stored with the duration and the local file.
                            JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                            rjson.put("time", duration);
                            rjson.put("recordFilePath", file);
                            saveSentMessage(rjson.toString(), 15);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Util.showToast(ChatActivity.this, "发送失败，请稍候再试");
                        }
                    });
                }
            }

            @Override
            public void onRecordConvertedBuffer(byte[] buffer) {
            }
        });

        listview = (XListView) findViewById(R.id.message_list);
        chatModeView.setBtnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IM client is fetched on a send until there is one; without it nothing is
                // sent or stored and the text stays in the box.
                if (client == null) {
                    client = ClientFactory.getClient();
                }
                String message = chatModeView.getEditText();
                if (message != null && message.length() > 0) {
                    co.landatec.apps.lib.im.vo.Message msg = co.landatec.apps.lib.im.vo.Message
                            .newMessage(0, message);
                    msg.setType(type);
                    msg.setTo("" + uid);
                    if (client == null) {
                        Util.showToast(ChatActivity.this, "服务器连接断开");
                    } else {
                        client.send(msg);
                        saveSentMessage(message, 0);
                        chatModeView.resetEditText();
                    }
                }
            }
        });

        adapter = new MsgAdapter(this, msgList, chatModeView.getAudioUtil(), handler, chatModeView, true);
        listview.setAdapter(adapter);
        // Pull-to-refresh only resets the header; no older messages are fetched.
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
                chatModeView.withdraw();
            }
        });
    }

    /**
     * Stores a message of one's own to the peer and reloads the list from the store.
     */
    private void saveSentMessage(String body, int mType) {
        MsgVo vo = new MsgVo();
        vo.setAvatar(UserController.getAvatar());
        vo.setDisplay_name(userName);
        vo.setMsg(body);
        // Timestamps are stored as decimal strings of epoch milliseconds.
        vo.setMsg_time("" + System.currentTimeMillis());
        vo.setUser_id(uid);
        vo.setIs_me(true);
        vo.setType(type);
        vo.setmType(mType);
        resolverDAO.insertLastMsgVo(UserController.getAvatar(), vo, true);
        updateMsgList();
        // The delay lets the queued UPDATE_LIST run first, so the selection sees the new row.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(adapter.getCount());
            }
        }, 100);
    }

    private String avatarPath;
    private String avatarStr;
    private final int VIDEO = 4;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult  " + requestCode);
        // A cancelled result skips every request code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case ImageDialogUtils.CAPTURE:
                    // The camera wrote to the path kept in ImageDialogUtils.pictureUrl.
                    if (ImageDialogUtils.pictureUrl != null && resultCode == RESULT_OK) {
                        avatarPath = ImageDialogUtils.pictureUrl.getPath();
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                        // Asks the media scanner to index the new file.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri uri = Uri.fromFile(new File(avatarPath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    break;
                case ImageDialogUtils.PICKER:
                    // The gallery returns the picked picture's Uri.
                    if (data.getData() != null && resultCode == RESULT_OK) {
                        Uri pictureUrl = data.getData();
                        avatarPath = ImageUtils.getAbsoluteImagePath(pictureUrl, this);
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                    }
                    break;
                case VIDEO:
                    if (resultCode == RESULT_OK) {
                        final String videoPath = data.getExtras().getString("video_result");
                        // The text after the last dot, e.g. "/a/b/clip.mp4" gives "mp4".
                        String suffix = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                        mclient.sendVideo(this, uid, 0, Util.getFileBytesWithBase64(videoPath), suffix, new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                                rjson.put("path", videoPath);
                                saveSentMessage(rjson.toString(), 18);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                Util.showToast(ChatActivity.this, "发送失败，请稍候再试");
                            }
                        });
                    }
                    break;
                default:
                    // The certificates chooser (request 3) stores its own message; onResume
                    // reloads the list.
                    break;
            }
        }
    }

    /**
     * avatarPath and avatarStr must be set before calling.
     */
    public void sendImg() {
        mclient.sendImg(this, uid, 0, avatarStr, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // The server's image URL is stored next to the local path.
                JSONObject json = new JSONObject();
                json.put("imgUrl", dataResult.getDataString());
                json.put("imgPath", avatarPath);
                saveSentMessage(json.toString(), 12);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Util.showToast(ChatActivity.this, "发送失败，请稍候再试");
            }
        });
    }

    private final static int UPDATE_LIST = -1;
    private final static int SCROLL_BOTTOM = -3;

    /**
     * Bound to the main looper, so work posted here may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case SCROLL_BOTTOM:
                    listview.setSelection(adapter.getCount() - 1);
                    break;
            }
        }
    };

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Runs on every return to the screen, so the list mirrors what other screens (settings, the
     * location, card and certificate senders) stored meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        register();
        updateMsgList();
    }

    /**
     * Reloads the conversation from the local store and clears its unread count. A null result
     * leaves the current list untouched.
     */
    public void updateMsgList() {
        List<MsgVo> list = resolverDAO.getMsgVoList(uid);
        if (list == null) {
            return;
        }
        int size = msgList.size();
        // Refilled in place, so the adapter keeps the same list object.
        msgList.clear();
        msgList.addAll(list);
        handler.sendEmptyMessage(UPDATE_LIST);
        resolverDAO.updateNoticeNum(uid, 1);
        // Scrolls to the bottom only when the row count changed.
        if (size != msgList.size()) {
            handler.sendEmptyMessage(SCROLL_BOTTOM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
        chatModeView.destroy();
    }

    @Override
    public void onReceiveMessage(Client client, co.landatec.apps.lib.im.vo.Message message) {
        super.onReceiveMessage(client, message);
        // The message is already stored by its processor; the list is read again.
        updateMsgList();
    }

    /**
     * The flag keeps repeated onResume calls from registering a second receiver. Unregistering
     * happens only in onDestroy.
     */
    public void register() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(ACTION);
            receiver = new InstantMessageReceiver();
            registerReceiver(receiver, filter);
            isRegistered = true;
        }
    }

    public void unregister() {
        if (receiver != null && isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
    }
}
