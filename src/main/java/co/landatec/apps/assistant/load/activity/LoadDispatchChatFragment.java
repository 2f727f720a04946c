/*
 * Runs the dispatcher's chat with the drivers who applied for one load. onActivityCreated takes
 * the load, the driver applications and the start index from the host
 * LoadDispatchFragmentActivity, then wires a driver list, a message list and a ChatModeView input
 * bar. switchCurrentContactData makes one application current, which sets both the header and the
 * conversation shown. Text goes out over the IM Client, while voice, image and video are uploaded
 * through MSGClient. Each sent message is stored through ContentResolverDAO and the list is reread
 * from there. Adapter refreshes go through the handler; onActivityCreated must run before
 * onResume, because switchCurrentContactData uses the adapters and applyDatas it sets up.
 */
package co.landatec.apps.assistant.load.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.load.db.LoadApplyDao;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.load.view.adapter.LoadChatContactAdapter;
import co.landatec.apps.assistant.load.view.adapter.LoadMsgAdapter;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.assistant.widget.xListView.XListView;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.event.OperationFailedEvent;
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
 * 这是调度端的聊天界面
 */
public class LoadDispatchChatFragment extends EventBusFragment {
    /**
     * Input bar built over relativeBottom in onActivityCreated; it supplies the typed text, the
     * audio util for the adapter and the action button, and is destroyed in onDestroy.
     */
    private ChatModeView chatModeView;
    private XListView vChatsXListView;
    private LoadMsgAdapter adapter;
    /**
     * Backing list shared with LoadMsgAdapter; updateMsgList refills it in place, so the adapter
     * sees new rows once the handler notifies it.
     */
    private List<MsgVo> msgList = new ArrayList<MsgVo>();
    private ListView vContactsListView;
    private LoadChatContactAdapter loadChatContactAdapter;

    private RelativeLayout relativeBottom;
    private RelativeLayout imgContact;

    /**
     * Encoded picture content and its file path, set in onActivityResult just before sendImg reads
     * both.
     */
    private String avatarStr;
    private String avatarPath;

    /**
     * Fetched lazily from ClientFactory on the first text send and reused afterwards.
     */
    private Client client;
    private TextView textPlateNum;
    private TextView textDriverName;

    private TextView txtVehicleType;

    private TextView txtVehicleLength;

    /**
     * Replaced in onActivityCreated by the host's list, and that same instance is given to the
     * contact adapter, so it is only ever cleared and refilled, never reassigned.
     */
    private List<ApplyData> applyDatas = new ArrayList<>();
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    private InstantMessageReceiver receiver;
    private static final String ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";
    /**
     * Guards register and unregister so the receiver is registered at most once and unregistered
     * only when registered.
     */
    private boolean isRegistered = false;

    /**
     * Negative codes for the handler's messages: UPDATE_LIST refreshes the chat list,
     * UPDATE_CONTACT_LIST the driver list.
     */
    private static final int UPDATE_LIST = -1;
    private static final int UPDATE_CONTACT_LIST = -4;

    private MSGClient msgClient = new MSGClient();

    private NewLoadData loadData;
    /**
     * Index into applyDatas of the driver being shown; onResume reopens this driver.
     */
    private int position;
    private int loadId;
    /**
     * Both stay null until the first switchCurrentContactData call; the send paths and the header
     * click dereference them.
     */
    private ContactData currentContact;
    private ApplyData currentApplyData;
    private UserOnlineDao userOnlineDao;

    /**
     * Called from every onResume; the flag keeps a second resume from registering another
     * receiver.
     */
    public void register() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(ACTION);
            receiver = new InstantMessageReceiver();
            getActivity().registerReceiver(receiver, filter);
            isRegistered = true;
        }
    }

    public void unregister() {
        if (receiver != null && isRegistered) {
            getActivity().unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    /**
     * The receiver is never removed on pause, only here, so it stays registered while the fragment
     * is in the background.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
        chatModeView.destroy();
    }

    /**
     * Reloads the stored driver every time the fragment comes back. The switch runs before
     * register, so on the first resume isRegistered is false and position keeps the host's value;
     * after that, list clicks update position.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchCurrentContactData(position);
        register();
    }

    /**
     * Only looks up views; all wiring waits for onActivityCreated, because it needs the host
     * activity's data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_load_dispatch_chat, container, false);
        vContactsListView = (ListView) v.findViewById(R.id.xlistView_contact);
        vChatsXListView = (XListView) v.findViewById(R.id.message_list);
        textPlateNum = (TextView) v.findViewById(R.id.plate_number);
        textDriverName = (TextView) v.findViewById(R.id.text_driver_name);
        imgContact = (RelativeLayout) v.findViewById(R.id.relative_person);
        relativeBottom = (RelativeLayout) v.findViewById(R.id.chat_mode_bar);
        txtVehicleLength = (TextView) v.findViewById(R.id.text_vehicle_length);
        txtVehicleType = (TextView) v.findViewById(R.id.text_vehicle_type);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a LoadDispatchFragmentActivity; any other host throws
        // ClassCastException.
        loadData = ((LoadDispatchFragmentActivity) getActivity()).getLoadData();
        applyDatas = ((LoadDispatchFragmentActivity) getActivity()).getDrivers();
        position = ((LoadDispatchFragmentActivity) getActivity()).getPosition();
        loadId = loadData.getLoadId();
        userOnlineDao = new UserOnlineDao();
        loadChatContactAdapter = new LoadChatContactAdapter(getActivity(), applyDatas);
        chatModeView = new ChatModeView(getActivity(), relativeBottom);
        chatModeView.setForFragment(this);
        // When the plus panel opens, the hook scrolls the chat to its end so the last message
        // stays visible above the panel.
        chatModeView.setImgPlusHook(new Runnable() {
            @Override
            public void run() {
                vChatsXListView.setSelection(adapter.getCount());
            }
        });
        // First setup without an action button; switchCurrentContactData re-inits the bar per
        // driver.
        chatModeView.initView(null, null);
        relativeBottom.setVisibility(View.VISIBLE);
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // data is the same object as currentContact, not a copy, so the vehicle fields
                // written here stay on the current contact after the dashboard opens.
                ContactData data = currentContact;
                data.setSharedLocation(1);
                data.setDes(currentApplyData.getVehicle().getPlateNumber());
                data.setPlateNumber(data.getDes());
                data.setLoad(currentApplyData.getVehicle().getLoad());
                data.setVehicleId(currentApplyData.getVehicle().getVehicleId());
                data.setVehicleType(currentApplyData.getVehicle().getType());
                data.setLength(currentApplyData.getVehicle().getLength());
                data.setVolume(currentApplyData.getVehicle().getVolume());
                data.setWidth(currentApplyData.getVehicle().getWidth());
                VehicleData vehicleData = VehicleController.getInstance().localGetVehicleData(data.getUid());
                VehicleDashboardActivity.actionStart(getActivity(), vehicleData, data);
            }
        });
        vContactsListView.setAdapter(loadChatContactAdapter);
        vContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The row id is used as the index into applyDatas.
                switchCurrentContactData((int) arg3);
            }
        });

        adapter = new LoadMsgAdapter(getActivity(), msgList, chatModeView.getAudioUtil(), handler, chatModeView, false);
        vChatsXListView.setAdapter(adapter);
        // Pulling down only calls onLoad, which stops the indicators; no older messages are
        // fetched.
        vChatsXListView.setPullLoadEnable(false);
        vChatsXListView.setPullRefreshEnable(true);
        vChatsXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                onLoad();
            }

            @Override
            public void onLoadMore() {
                onLoad();
            }
        });

        vChatsXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Tapping any message calls withdraw on the input bar.
                chatModeView.withdraw();
            }
        });


        chatModeView.setAudioBtnListener(new AudioRecorderBtn.IAudioRecorderListener() {
            @Override
            public void onRecordFail() {
                Util.showToast(getActivity(), "录音失败");
            }

            // A null file sends nothing. Otherwise the base64 audio is uploaded; on success the
            // server JSON gains the duration and local path, is saved as a type 15 message, and
            // the list is reread.
            @Override
            public void onRecordComplete(final String file, final long duration) {
                if (file != null) {
                    // The contact is captured at the start so a driver switch during the upload
                    // still files the message under the driver it was sent to.
                    final ContactData contact = currentContact;
                    msgClient.sendRecord(getActivity(), contact.getUid(), 0, Util.getFileBytesWithBase64(file), duration, new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                            JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                            rjson.put("time", duration);
                            rjson.put("recordFilePath", file);

                            MsgVo vo = new MsgVo();
                            vo.setAvatar(UserController.getAvatar());
                            vo.setDisplay_name(contact.getName());
                            vo.setMsg(rjson.toString());
                            // The timestamp is stored as a string of epoch milliseconds.
                            vo.setMsg_time("" + System.currentTimeMillis());
                            vo.setUser_id(contact.getUid());
                            vo.setIs_me(true);
                            vo.setType(1);
                            vo.setmType(15);

                            resolverDAO.insertLastMsgVo(UserController.getAvatar(), vo, true);

                            updateMsgList();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Util.showToast(getActivity(), "发送失败，请稍候再试");
                        }
                    });
                }
            }

            @Override
            public void onRecordConvertedBuffer(byte[] buffer) {
            }
        });
        chatModeView.setBtnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If ClientFactory still returns null, the toast below reports the lost connection
                // and nothing is stored.
                if (client == null) {
                    client = ClientFactory.getClient();
                }
                String message = chatModeView.getEditText();
                // Null or empty text is ignored, and the field is not reset.
                if (message != null && message.length() > 0) {

                    co.landatec.apps.lib.im.vo.Message msg = co.landatec.apps.lib.im.vo.Message.newMessage(0, message);
                    msg.setType(1);
                    msg.setTo("" + currentContact.getUid());
                    if (client == null) {
                        Util.showToast(getActivity(), "服务器连接断开");
                    } else {
                        // The message is stored locally right after send, without waiting for any
                        // acknowledgement.
                        client.send(msg);

                        MsgVo vo = new MsgVo();
                        vo.setAvatar(UserController.getAvatar());
                        vo.setDisplay_name(UserController.getName());
                        vo.setMsg(message);
                        vo.setMsg_time("" + System.currentTimeMillis());
                        vo.setUser_id(currentContact.getUid());
                        vo.setIs_me(true);
                        vo.setType(1);
                        vo.setmType(0);

                        resolverDAO.insertLastMsgVo(UserController.getAvatar(), vo, true);

                        updateMsgList();
                        chatModeView.resetEditText();
                        // The 100 ms delay lets the list take the new rows before it scrolls past
                        // the last one.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vChatsXListView.setSelection(adapter.getCount());
                            }
                        }, 100);
                    }
                }
            }
        });
    }

    /**
     * Ends the pull indicator and stamps the refresh time; this is the whole refresh action.
     */
    private void onLoad() {
        vChatsXListView.stopRefresh();
        vChatsXListView.stopLoadMore();
        vChatsXListView.setRefreshTime("刚刚");
    }

    /**
     * index must lie in [0, applyDatas.size()); outside it, applyDatas.get throws
     * IndexOutOfBoundsException. The order is: mark the row, set the current fields, fill the
     * header, reload both lists, then reconfigure the input bar for this driver.
     */
    public void switchCurrentContactData(int index) {
        if (isRegistered) {
            position = index;
        }
        loadChatContactAdapter.setSelectedPosition(index);
        loadChatContactAdapter.notifyDataSetInvalidated();
        currentApplyData = applyDatas.get(index);
        currentContact = currentApplyData.getContact();
        textPlateNum.setText(currentApplyData.getVehicle().getPlateNumber());
        textDriverName.setText(currentContact.getName());
        int online = userOnlineDao.getUserOnline(currentContact.getUid());
        // An online value of 1 colours the name light green; any other value colours it light
        // gray.
        if (online == 1) {
            textDriverName.setTextColor(getResources().getColor(R.color.light_green));
        } else {
            textDriverName.setTextColor(getResources().getColor(R.color.light_gray));
        }
        txtVehicleType.setText(LoadUtils.getVehicleType(currentApplyData.getVehicle().getType()));
        txtVehicleLength.setText(LoadUtils.getVehicleLength(currentApplyData.getVehicle().getLength()));

        updateContactList();
        updateMsgList();
        // Passes the current driver's uid to the input bar.
        chatModeView.setParams(0, 1, currentContact.getUid());
        // Only an application with status 2 gets the "订车" button, which opens OrderCreateActivity
        // for this load, vehicle and contact. The CreateOrderEvent handler sets status 3, so the
        // next switch to that driver shows no button.
        if (currentApplyData.getLoadStatus() == 2) {
            chatModeView.initView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCreateActivity.actionStart(getActivity(), loadData, currentApplyData.getVehicle(), currentApplyData.getContact());
                }
            }, "订车");
        } else {
            chatModeView.initView(null, null);
        }

    }

    /**
     * Rereads the applications for loadId. An empty result keeps the old list rather than clearing
     * it, so this never empties the driver list; the refresh is posted in either case.
     */
    public void updateContactList() {
        List<ApplyData> list = LoadApplyDao.getInstance().getApplyDatas(loadId);
        if (!list.isEmpty()) {
            applyDatas.clear();
            applyDatas.addAll(list);
        }
        Message ms = new Message();
        ms.what = UPDATE_CONTACT_LIST;
        handler.sendMessage(ms);
    }

    /**
     * Does nothing if no driver is selected or the DAO returns null. Otherwise it replaces msgList
     * with the stored history for the uid, posts a refresh, and calls updateNoticeNum for that
     * uid.
     */
    public void updateMsgList() {
        if (currentContact != null) {
            List<MsgVo> list = resolverDAO.getMsgVoList(currentContact.getUid());
            if (list != null) {
                msgList.clear();
                msgList.addAll(list);
                Message ms = new Message();
                ms.what = UPDATE_LIST;
                handler.sendMessage(ms);
                resolverDAO.updateNoticeNum(currentContact.getUid(), 1);
            }
        }
    }

    /**
     * Requires avatarStr and avatarPath to be set first. On success it stores the server's data
     * string as imgUrl beside the local path as a type 12 message.
     */
    public void sendImg() {
        final ContactData contact = currentContact;
        msgClient.sendImg(getActivity(), contact.getUid(), 0, avatarStr, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {

                JSONObject json = new JSONObject();
                json.put("imgUrl", dataResult.getDataString());
                json.put("imgPath", avatarPath);

                MsgVo vo = new MsgVo();
                vo.setAvatar(UserController.getAvatar());
                vo.setDisplay_name(contact.getName());
                vo.setMsg(json.toString());
                vo.setMsg_time("" + System.currentTimeMillis());
                vo.setUser_id(contact.getUid());
                vo.setIs_me(true);
                vo.setType(1);
                vo.setmType(12);
                resolverDAO.insertLastMsgVo(UserController.getAvatar(), vo, true);

                updateMsgList();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vChatsXListView.setSelection(adapter.getCount());
                    }
                }, 100);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Util.showToast(getActivity(), "发送失败，请稍候再试");
            }
        });

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the fragment. Adapter notifications from callbacks and the receiver path run
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    adapter.notifyDataSetChanged();
                    // Selects the last row, count minus one, once the adapter has taken the new
                    // contents.
                    vChatsXListView.setSelection(adapter.getCount() - 1);
                    break;
                case UPDATE_CONTACT_LIST:
                    loadChatContactAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * If no driver is selected yet, it picks the first one, or returns when there are none. Then
     * it rereads both lists, whichever driver the message came from.
     */
    public void onMessageReceived(co.landatec.apps.lib.im.vo.Message msg) {

        if (currentContact == null) {
            if (applyDatas.size() > 0) {
                switchCurrentContactData(0);
            } else {
                return;
            }
        }
        updateContactList();
        updateMsgList();
    }

    public void onEventMainThread(OperationFailedEvent event) {
        Util.showToast(getActivity(), event.getCause());
    }

    /**
     * If the order's driver is the one shown, the action button is disabled at once. The first
     * application with that driver's uid is marked status 3, so switching back to it shows no
     * button.
     */
    public void onEventMainThread(CreateOrderEvent event) {
        if (currentContact.getUid() == event.getOrder().getDriverId()) {
            chatModeView.disableBtnDo();
        }
        for (int i = 0; i < applyDatas.size(); i++) {
            if (applyDatas.get(i).getContact().getUid() == event.getOrder().getDriverId()) {
                applyDatas.get(i).setLoadStatus(3);
                break;
            }
        }
    }

    /**
     * Cancelled results are ignored. Code 1 reads the picture at ImageDialogUtils.pictureUrl, code
     * 2 resolves a picked URI to a path, code 3 does nothing, and code 4 reads a video path from
     * the "video_result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {
                case 1:
                    if (ImageDialogUtils.pictureUrl != null && resultCode == Activity.RESULT_OK) {
                        avatarPath = ImageDialogUtils.pictureUrl.getPath();
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                        // Asks the media scanner to index the new picture file so it appears among
                        // the device's media.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(avatarPath));
                        intent.setData(uri);
                        getActivity().sendBroadcast(intent);
                    }
                    return;
                case 2:
                    if (data.getData() != null && resultCode == Activity.RESULT_OK) {
                        Uri pictureUrl = data.getData();
                        avatarPath = ImageUtils.getAbsoluteImagePath(pictureUrl, getActivity());
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);
                        sendImg();
                    }
                    break;
                case 3:
                    break;
                case 4://小视频
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        final String videoPath = bundle.getString("video_result");
                        // The suffix is the text after the last dot; for example, ".../clip.mp4"
                        // gives "mp4". With no dot, lastIndexOf returns -1, so the whole path is
                        // used.
                        final String suffix = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                        Log.d("onTest", "videoPath:" + videoPath);
                        final ContactData contact = currentContact;
                        // Uploads the video as base64 with its suffix; on success the server JSON
                        // plus the local path is saved as a type 18 message.
                        msgClient.sendVideo(getActivity(), contact.getUid(), 0, Util.getFileBytesWithBase64(videoPath),
                                suffix, new JsonResultHandler() {
                                    @Override
                                    public void handleJsonData(JsonDataResult dataResult) {
                                        JSONObject rjson = JSON.parseObject(dataResult.getDataString());
                                        rjson.put("path", videoPath);

                                        MsgVo vo = new MsgVo();
                                        vo.setAvatar(UserController.getAvatar());
                                        vo.setDisplay_name(contact.getName());
                                        vo.setMsg(rjson.toString());
                                        vo.setMsg_time("" + System.currentTimeMillis());
                                        vo.setUser_id(contact.getUid());
                                        vo.setIs_me(true);
                                        vo.setType(1);
                                        vo.setmType(18);

                                        resolverDAO.insertLastMsgVo(UserController.getAvatar(), vo, true);

                                        updateMsgList();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                vChatsXListView.setSelection(adapter.getCount());
                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        Util.showToast(getActivity(), "发送失败，请稍候再试");
                                    }
                                });
                    }
                    return;
                default:
                    return;
            }
            // Only codes 2 and 3 reach this log, because the other cases return inside the switch.
            Log.d("tag", "intent" + data.getStringExtra("content"));
        }
    }

}
