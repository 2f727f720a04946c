/*
 * Shows a chat screen for one load, identified by the "loadId" intent extra, between the current
 * user and that load's dispatcher, and lets the user apply for the load or withdraw the
 * application. onCreate reads the load, then resolves the dispatcher as a contact. It looks the
 * contact up locally first and fetches it over HTTP on a miss; initView and then initLoadDesc run
 * either directly or through the INIT handler message. initLoadDesc wires the ChatModeView buttons
 * and creates the list adapter. Every send path (text over the IM client; image, video and voice
 * over MSGClient) stores a MsgVo through LoadMsgDao and calls updateMsgList, which reloads msgList
 * and posts UPDATE_LIST so the adapter refreshes on the handler's thread. Event-bus events and
 * incoming IM messages reload the load or the list.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.LoadMessageReceiver;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadContactDao;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.ErrorJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.load.ApplyController;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.event.DoneApplyEvent;
import co.landatec.apps.assistant.load.event.SyncedLoadsEvent;
import co.landatec.apps.assistant.load.event.UndoneApplyEvent;
import co.landatec.apps.assistant.load.view.adapter.LoadMsgAdapter;
import co.landatec.apps.assistant.model.LoadMsg;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.assistant.widget.xListView.XListView;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated chat screen that also listens for load messages through
 * LoadMessageReceiver.InstantMessageListener; all state is keyed by loadId and the dispatcher
 * contact.
 */
@Deprecated
public class LoadApplyActivity extends EventBusActivity implements LoadMessageReceiver.InstantMessageListener {
    /**
     * Broadcast action matched by the IntentFilter built in register().
     */
    private static final String ACTION = "co.landatec.apps.assistant.service.IM_LOAD_RECEIVER";

    private XListView listView;
    private ImageView imgback, imgMore;
    private TextView textAccount;

    RelativeLayout relativeLayout, relativeBottom;

    /**
     * Backing list handed to the adapter once; updateMsgList refills it in place so the adapter
     * keeps seeing the same instance.
     */
    private List<MsgVo> msgList = new ArrayList<MsgVo>();
    private LoadMsgAdapter adapter;

    private ChatModeView chatModeView;
    private Client client;

    private LoadContactDao loadContactDao;
    private ContentResolverDAO resolverDAO;

    /**
     * Dispatcher as a contact; every outgoing message uses its uid and name, so it must be set
     * before initLoadDesc runs.
     */
    private ContactData currentContact;
    private LoadData loadDataVo;
    private LoadMsgDao loadMsgDao;
    private String avatarStr;
    private String avatarPath;
    /**
     * Key for every DAO lookup and message insert in this screen; 0 when the intent has no
     * "loadId" extra.
     */
    private int loadId;
    private int dispatcherId;
    /**
     * Values of Message.what handled by the handler below; negative so they stand apart from the
     * small positive codes used elsewhere in this class.
     */
    private static final int UPDATE_LIST = -1;
    private static final int REMOVEUPDATE_LIST = -2;
    private static final int INIT = -3;

    /**
     * Built on the thread that creates the activity, so its Looper is the UI thread's; network
     * callbacks and updateMsgList route view work through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs the same setup as the synchronous branch in onCreate, after the contact has
                // been fetched from the server.
                case INIT:
                    initView();
                    initLoadDesc();
                    break;
                case UPDATE_LIST:
                    // Refreshes rows from msgList and jumps to the last one, e.g. with 5 rows
                    // getCount() - 1 selects position 4.
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                    break;
            }
        }
    };

    /**
     * Uploads images, videos and voice records; results come back through JsonResultHandler
     * callbacks.
     */
    private MSGClient msgClient = new MSGClient();
    ProfileClient profileClient = new ProfileClient();

    /**
     * Looks up the title bar, list and bottom bar views; it must run before initLoadDesc, which
     * uses listView, textAccount, relativeBottom and chatModeView. Pull-to-refresh and load-more
     * are switched off because the whole history is shown at once.
     */
    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.title_bar);
        imgback = (ImageView) findViewById(R.id.btn_back);
        textAccount = (TextView) findViewById(R.id.text_account);
        imgMore = (ImageView) findViewById(R.id.img_chat_setting);
        listView = (XListView) findViewById(R.id.message_list);
        relativeBottom = (RelativeLayout) findViewById(R.id.chat_mode_bar);
        imgMore.setVisibility(View.GONE);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The input bar is drawn inside relativeBottom; onDestroy later calls destroy() on it.
        chatModeView = new ChatModeView(this,
                relativeBottom);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_apply);

        loadId = getIntent().getIntExtra("loadId", 0);
        // The load's dispatcher becomes the chat partner for the rest of the screen.
        loadDataVo = LoadDataDao.getInstance().getLoadById(loadId);
        dispatcherId = loadDataVo.getDispatcherId();

        resolverDAO = new ContentResolverDAO();
        loadContactDao = new LoadContactDao();
        loadMsgDao = new LoadMsgDao();

        // Local contact lookup first; only on a miss is the profile service called, and the views
        // are set up only after it answers.
        currentContact = resolverDAO.selectContactByUserId(dispatcherId);
        if (currentContact == null) {
            profileClient.getUserInfo(this, dispatcherId + "",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (content != null) {
                                Log.d("onSuccess", content);
                                DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                                // Only an OK status carries a contact object; any other status is
                                // parsed as an error body.
                                if(dataJsonResult.getStatus() == Status.OK.getValue()) {
                                    ContactData vo = null;
                                    // If bean mapping throws, vo stays null and the fields are
                                    // copied by hand from the same JSON object below.
                                    try {
                                        vo = JsonHelper.parseData(dataJsonResult.getData(), ContactData.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if(vo == null) {
                                        vo = new ContactData();
                                        vo.setUid(dataJsonResult.getData().getIntValue("uid"));
                                        vo.setName(dataJsonResult.getData().getString("name"));
                                        vo.setPhone(dataJsonResult.getData().getString("phone"));
                                        vo.setAvatar(dataJsonResult.getData().getString("avatar"));
                                        vo.setDes(dataJsonResult.getData().getString("des"));
                                        vo.setTag(dataJsonResult.getData().getIntValue("tag"));
                                        vo.setVehicleId(dataJsonResult.getData().getIntValue("vehicleId"));
                                    }

                                    // Persists the fetched contact before it becomes
                                    // currentContact, so later lookups can find it.
                                    ContactDao.getInstance().insert(vo, 1);
                                    currentContact = vo;
                                    Log.d("TAG", vo.toString());
                                    // View setup is posted as INIT through the handler instead of
                                    // being called from inside the HTTP callback.
                                    Message msg = new Message();
                                    msg.what = INIT;
                                    handler.sendMessage(msg);
                                } else {
                                    ErrorJsonResult error = JsonHelper.parseErrorJson(content);
                                    // NOTFOUND shows a "no such contact" toast; other errors show
                                    // the server message. In both cases the views are never
                                    // initialized.
                                    if(error.getStatus() == Status.NOTFOUND.getValue()) {
                                        Util.showToast(LoadApplyActivity.this, "查无此联系人");
                                    } else {
                                        Util.showToast(LoadApplyActivity.this, error.getMsg());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // Transport failure only shows a generic error toast; the screen stays
                            // uninitialized.
                            Util.showToast(LoadApplyActivity.this, "出错啦");
                        }

                    });
        } else {
            // Contact already known locally, so setup runs synchronously in onCreate.
            initView();
            initLoadDesc();
        }
    }

    /**
     * Reads the stored messages for this load and contact. When there are none, it seeds them from
     * the load itself and calls itself again, so the second pass takes the else branch with the
     * seeded rows. Example: a load with status 2 and no history gets an mType 33 row at its create
     * date and an mType 61 row at its completion date. The recursive call then lists both rows.
     */
    public void updateMsgList() {
        List<MsgVo> list = loadMsgDao.getMsgVoList(loadId,
                currentContact.getUid());

        if (list.isEmpty()) {
            Log.d("LoadApplyActivity", "generate load msg with loadData");
            MsgVo vo = new MsgVo();
            vo.setAvatar(currentContact.getAvatar());
            vo.setUser_id(currentContact.getUid());
            vo.setType(10);
            vo.setmType(33);
            // Message times are stored as millisecond strings; a missing date falls back to the
            // current time.
            vo.setMsg_time(loadDataVo.getCreateDate() != null ? ("" + loadDataVo
                    .getCreateDate().getTime()) : ("" + System
                    .currentTimeMillis()));
            loadMsgDao.insertLoadMsgVo(vo, loadId);
            // The same vo is reused for a second insert with a new time and mType: 61 for status
            // 2, 60 for status 3.
            if (loadDataVo.getStatus() == 2) {
                vo.setMsg_time(loadDataVo.getCompleteDate() != null ? ("" + loadDataVo
                        .getCompleteDate().getTime()) : ("" + System
                        .currentTimeMillis()));
                vo.setmType(61);
                loadMsgDao.insertLoadMsgVo(vo, loadId);
            } else if (loadDataVo.getStatus() == 3) {
                vo.setMsg_time(loadDataVo.getCompleteDate() != null ? ("" + loadDataVo
                        .getCompleteDate().getTime()) : ("" + System
                        .currentTimeMillis()));
                vo.setmType(60);
                loadMsgDao.insertLoadMsgVo(vo, loadId);
            }
            updateMsgList();
        } else {
            // Refill in place, then refresh through the handler. The adapter must exist by the
            // time UPDATE_LIST is handled; initLoadDesc creates it before its first updateMsgList
            // call.
            msgList.clear();
            msgList.addAll(list);
            Message ms = new Message();
            ms.what = UPDATE_LIST;
            handler.sendMessage(ms);
        }

    }

    /**
     * Pull callbacks load nothing; this only stops the header and footer spinners and sets the
     * refresh label to "just now".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
        if (chatModeView != null) {
            chatModeView.destroy();
        }
    }

    /**
     * A resultCode of 0 (RESULT_CANCELED) is ignored; the inner checks also require -1 (RESULT_OK)
     * before sending anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
        } else {
            switch (requestCode) {
            case 1:
                // Request 1 reads the file behind the static ImageDialogUtils.pictureUrl, sends it
                // as an image, and then asks the media scanner to index the file so it shows up in
                // the gallery.
                if (ImageDialogUtils.pictureUrl != null && resultCode == -1) {
                    avatarPath = ImageDialogUtils.pictureUrl.getPath();
                    avatarStr = ImageUtils.getImageEncoded(avatarPath);
                    sendImg();
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(avatarPath));
                    intent.setData(uri);
                    sendBroadcast(intent);

                }
                break;
            case 2:
                // Request 2 resolves a picked content Uri to a file path before encoding and
                // sending it.
                if (data.getData() != null && resultCode == -1) {
                    Uri pictureUrl = data.getData();
                    avatarPath = ImageUtils.getAbsoluteImagePath(pictureUrl,
                            this);
                    avatarStr = ImageUtils.getImageEncoded(avatarPath);
                    sendImg();
                }
                Log.d("tag", "intent" + data.getStringExtra("content"));
                break;
            case 3:
                Log.d("tag", "intent" + data.getStringExtra("content"));
                break;
                case 4:
                    if(resultCode == -1)
                    {

                        // Request 4 reads the video path from the "video_result" extra. The suffix
                        // is the text after the last dot, e.g. "clip.mp4" gives "mp4"; with no
                        // dot, lastIndexOf returns -1, so the whole path becomes the suffix.
                        Bundle bundle = data.getExtras();
                        final String videoPath = bundle.getString("video_result");
                        String suffix = videoPath
                                .substring(videoPath.lastIndexOf(".") + 1);
                        Log.d("onTest", "videoPath:" + videoPath);
                        // The video goes up as Base64 bytes to the contact's uid for this load.
                        msgClient.sendlVideo(LoadApplyActivity.this,currentContact.getUid(),loadId,Util.
                                        getFileBytesWithBase64(videoPath),suffix,
                                new JsonResultHandler() {
                                    @Override
                                    public void handleJsonData(
                                            JsonDataResult dataResult) {
                                        // The stored message is the server's JSON data plus the
                                        // local "path", saved as mType 18.
                                        JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                                        rjson.put("path", videoPath);
                                        MsgVo vo = new MsgVo();
                                        vo.setAvatar(UserController.getAvatar());
                                        vo.setDisplay_name(currentContact
                                                .getName());
                                        vo.setMsg(rjson.toString());
                                        vo.setMsg_time("" + System.currentTimeMillis());
                                        vo.setUser_id(currentContact.getUid());
                                        vo.setIs_me(true);
                                        vo.setType(10);
                                        vo.setmType(18);
                                        loadMsgDao.insertLoadMsgVo(vo, loadId);
                                        updateMsgList();

                                        // The delayed scroll runs after the UPDATE_LIST message
                                        // that updateMsgList has already queued, so the list is
                                        // refreshed before selecting its end.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.setSelection(adapter
                                                        .getCount());
                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                            String content) {
                                        Util.showToast(LoadApplyActivity.this,"发送失败，请稍候再试");
                                    }
                                });
                    }

                    break;
            }
        }
    }

    /**
     * Uploads the image held in avatarStr to the dispatcher. It relies on onActivityResult having
     * just set avatarStr and avatarPath.
     */
    public void sendImg() {
        msgClient.sendlImg(this, dispatcherId, loadId, avatarStr,
                new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        JSONObject json = new JSONObject();
                        json.put("imgUrl", dataResult.getDataString());
                        json.put("imgPath", avatarPath);
                        MsgVo vo = new MsgVo();
                        vo.setAvatar(UserController.getAvatar());
                        vo.setDisplay_name(currentContact
                                .getName());
                        // The stored message holds only the local file path, with type 1 and mType
                        // 12.
                        vo.setMsg(avatarPath);
                        vo.setMsg_time("" + System.currentTimeMillis());
                        vo.setUser_id(currentContact.getUid());
                        vo.setIs_me(true);
                        vo.setType(1);
                        vo.setmType(12);
                        loadMsgDao.insertLoadMsgVo(vo, loadId);
                        updateMsgList();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(adapter
                                        .getCount());
                            }
                        }, 100);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Util.showToast(LoadApplyActivity.this, "发送失败，请稍候再试");
                    }
                });

    }

    /**
     * Guards register and unregister so the receiver is added at most once and removed only if it
     * was added.
     */
    boolean isRegistered = false;
    LoadMessageReceiver receiver;

    /**
     * Each registration creates a fresh LoadMessageReceiver for the ACTION filter.
     */
    public void register() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(ACTION);
            receiver = new LoadMessageReceiver();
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

    /**
     * After an application is withdrawn, reloads the load so isApplied() is current, relabels the
     * action button "apply" and disables it. This assumes chatModeView already exists.
     */
    public void onEventMainThread(UndoneApplyEvent event) {
        loadDataVo = LoadDataDao.getInstance().getLoadById(loadId);
        chatModeView.setBtnDoText("申请");
        chatModeView.disableBtnDo();
    }

    /**
     * After an application succeeds, reloads the load and relabels the button "cancel"; a later
     * click then takes the withdraw branch.
     */
    public void onEventMainThread(DoneApplyEvent event) {
        loadDataVo = LoadDataDao.getInstance().getLoadById(loadId);
        chatModeView.setBtnDoText("取消");
    }

    /**
     * Fills the header and configures the input bar from loadDataVo. It runs once at setup and
     * again after every SyncedLoadsEvent, so it re-sets all listeners each time but builds the
     * adapter only once.
     */
    public void initLoadDesc() {
        // For a load with status 2, the carrier contact is loaded first, because the bottom-bar
        // check below compares its uid with the current user.
        if (loadDataVo.getStatus() == 2) {
            loadDataVo.setCarriedContact(loadContactDao
                    .getCarriedContactVo(loadDataVo.getLoadId()));
        }

        // The header reads "From " followed by the contact's fleet name, or by the contact's name
        // when the fleet name is blank.
        String source = "来自 ";
        if( StringUtils.isNotBlank(currentContact.getFleetName()) ) {
        	source += currentContact.getFleetName();
        }
        else {
        	source += currentContact.getName();
        }
        textAccount.setText(source);

        // Status 2 shows the input bar only to the carrier; status 3 hides it. Other statuses
        // leave its visibility unchanged.
        if (loadDataVo.getStatus() == 2) {
            if (loadDataVo.getCarriedContact() != null
                    && loadDataVo.getCarriedContact().getUid() == UserController
                    .getUid()) {
                relativeBottom.setVisibility(View.VISIBLE);
            } else {
                relativeBottom.setVisibility(View.GONE);
            }
        } else if (loadDataVo.getStatus() == 3) {
            relativeBottom.setVisibility(View.GONE);
        }

        chatModeView.setParams(loadId, 10, dispatcherId);

        // The hook scrolls the list to its end when the plus panel is used.
        chatModeView.setImgPlusHook(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(adapter.getCount());
            }
        });

        // The apply/cancel button is offered only while status is below 2 and the application has
        // not been cancelled; its label comes from isApplied().
        if (loadDataVo.getStatus() < 2
                && !loadDataVo.isCanceledApply()) {
            chatModeView.initView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isApplied() is read at click time, and the Done/Undone events refresh
                    // loadDataVo, so one listener serves both the apply and the withdraw action.
                    if (loadDataVo.isApplied()) {
                        new AlertDialog.Builder(LoadApplyActivity.this)
                                .setTitle(R.string.msg_cancel_apply_load)
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int which) {
                                                // The withdraw note is stored as a local message
                                                // (mType 36) before ApplyController.unapply runs, so
                                                // it appears even before the controller reports
                                                // back.
                                                MsgVo vo = new MsgVo();
                                                vo.setAvatar(UserController
                                                        .getAvatar());
                                                vo.setDisplay_name(currentContact
                                                        .getName());
                                                vo.setMsg(getResources()
                                                        .getString(
                                                                R.string.msg_cancel_apply_load_content));
                                                vo.setMsg_time(""
                                                        + System.currentTimeMillis());
                                                vo.setUser_id(currentContact
                                                        .getUid());
                                                vo.setIs_me(true);
                                                vo.setType(10);
                                                vo.setmType(36);
                                                loadMsgDao.insertLoadMsgVo(vo,
                                                        loadId);
                                                updateMsgList();

                                                ApplyController
                                                        .getInstance()
                                                        .unapply(loadId);
                                            }
                                        }).setNegativeButton("取消", null).show();
                    } else {
                        new AlertDialog.Builder(LoadApplyActivity.this)
                                .setTitle(R.string.apply_load_msg)
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int which) {
                                                // The apply note is stored as mType 35 and shown
                                                // before ApplyController.apply is called.
                                                MsgVo vo = new MsgVo();
                                                vo.setAvatar(UserController
                                                        .getAvatar());
                                                vo.setDisplay_name(currentContact
                                                        .getName());
                                                vo.setMsg(getResources()
                                                        .getString(
                                                                R.string.apply_load_content_msg));
                                                vo.setMsg_time(""
                                                        + System.currentTimeMillis());
                                                vo.setUser_id(currentContact
                                                        .getUid());
                                                vo.setIs_me(true);
                                                vo.setType(10);
                                                vo.setmType(35);
                                                loadMsgDao.insertLoadMsgVo(vo,
                                                        loadId);
                                                updateMsgList();
                                                ApplyController.getInstance()
                                                        .apply(loadId);
                                            }
                                        }).setNegativeButton("取消", null).show();

                    }
                }
            }, loadDataVo.isApplied() ? "取消" : "申请");
        } else {
            // Without an action, the bar is built with no button listener and no label.
            chatModeView.initView(null, null);
        }

        // Created once; later calls to initLoadDesc keep this adapter, which shares msgList, the
        // handler and the chat view's audio player.
        if (adapter == null) {
            adapter = new LoadMsgAdapter(this, msgList, chatModeView
                    .getAudioUtil(), handler, chatModeView, true);
            listView.setAdapter(adapter);
        }

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onLoad();
            }

            @Override
            public void onLoadMore() {
                onLoad();
            }
        });
        // Tapping any row calls withdraw() on the chat view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
 {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                chatModeView.withdraw();
            }
        });
        chatModeView.setAudioBtnListener(new AudioRecorderBtn.IAudioRecorderListener() {
            @Override
            public void onRecordFail() {
                Util.showToast(LoadApplyActivity.this, "录音失败");
            }

            // A null file path sends nothing. Otherwise the record goes up as Base64 with its
            // duration.
            @Override
            public void onRecordComplete(final String file, final long duration) {
                if(file != null) {
                        msgClient.sendlRecord(LoadApplyActivity.this,
                                currentContact.getUid(), loadId,
                                Util.getFileBytesWithBase64(file), duration,
                                new JsonResultHandler() {

                                    @Override
                                    public void handleJsonData(
                                            JsonDataResult dataResult) {
                                        // The stored message is the server JSON plus the duration
                                        // ("time") and the local "recordFilePath", saved as mType
                                        // 15. Unlike the other send paths, it does not trigger a
                                        // delayed scroll.
                                        JSONObject rjson = JSON.parseObject(dataResult
                                                .getDataString());
                                        rjson.put("time", duration);
                                        rjson.put("recordFilePath", file);
                                        MsgVo vo = new MsgVo();
                                        vo.setAvatar(UserController.getAvatar());
                                        vo.setDisplay_name(currentContact
                                                .getName());
                                        vo.setMsg(rjson.toString());
                                        vo.setMsg_time("" + System.currentTimeMillis());
                                        vo.setUser_id(currentContact.getUid());
                                        vo.setIs_me(true);
                                        vo.setType(10);
                                        vo.setmType(15);
                                        loadMsgDao.insertLoadMsgVo(vo, loadId);
                                        updateMsgList();

                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                            String content) {
                                        Util.showToast(LoadApplyActivity.this, "发送失败，请稍候再试");

                                    }
                                });
                }
            }

            // Raw audio buffers are not used here; only the finished file is sent.
            @Override
            public void onRecordConvertedBuffer(byte[] buffer) {
            }
        });
        chatModeView.setBtnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IM client is fetched lazily. If the factory still returns null, the text is
                // not sent and a "server connection lost" toast appears.
                if (client == null) {
                    client = ClientFactory.getClient();
                }
                String message = chatModeView.getEditText();
                // Empty or null input is ignored.
                if (message != null && message.length() > 0) {
                    // The text is wrapped with the loadId as a JSON LoadMsg and sent as an IM
                    // message of type 10 to the contact's uid.
                    LoadMsg lmsg = new LoadMsg();
                    lmsg.setLoadId(loadId);
                    lmsg.setData(message);
                    String jsonmsg = JSON.toJSONString(lmsg);
                    co.landatec.apps.lib.im.vo.Message msg = co.landatec.apps.lib.im.vo.Message.newMessage(0, jsonmsg);
                    msg.setType(10);
                    msg.setTo(currentContact.getUid() + "");

                    if (client == null) {
                        Util.showToast(LoadApplyActivity.this, "服务器连接断开");
                    } else {
                        // After sending, a local copy (mType 0) is stored and the input is
                        // cleared. The same queued refresh-then-scroll sequence as for uploads
                        // follows.
                        client.send(msg);
                        MsgVo vo = new MsgVo();
                        vo.setAvatar(UserController.getAvatar());
                        vo.setDisplay_name(currentContact.getName());
                        vo.setMsg(message);
                        vo.setMsg_time("" + System.currentTimeMillis());
                        vo.setUser_id(currentContact.getUid());
                        vo.setIs_me(true);
                        vo.setType(10);
                        vo.setmType(0);
                        loadMsgDao.insertLoadMsgVo(vo, loadId);
                        updateMsgList();
                        chatModeView.resetEditText();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(adapter.getCount());
                            }
                        }, 100);
                    }
                }
            }
        });
        // Initial fill of the list; it seeds placeholder rows when the load has no history yet.
        updateMsgList();
    }

    @Override
    public void onMessageReceived(co.landatec.apps.lib.im.vo.Message msg) {
        LoadDataDao.getInstance().updateMsgUnread(loadId,false);
        updateMsgList();
    }

    /**
     * After loads are synced, reloads this load and reruns initLoadDesc, so header text, bar
     * visibility and the button reflect the new status.
     */
    public void onEventMainThread(SyncedLoadsEvent event) {
        loadDataVo = LoadDataDao.getInstance(this).getLoadById(loadId);
        initLoadDesc();
    }
}
