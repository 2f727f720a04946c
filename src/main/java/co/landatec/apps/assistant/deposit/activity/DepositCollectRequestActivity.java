/*
 * Sends one deposit payment request to a single payer. The payer comes from a required intent
 * extra, and an order from an optional one. The amount, message and optional voice recording come
 * from the screen. On success the request is saved as a local chat message, a refresh event is
 * posted, a chat with the payer opens, and the collect-object screen is popped. The only error
 * handled is an already-sent request.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.order.event.ui.OrderDispatcherDetailRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class DepositCollectRequestActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.btn_receive_ok)
    Button receiveOK;
    @InjectView(R.id.txt_name)
    TextView vName;
    @InjectView(R.id.txt_phone)
    TextView vPhone;
    @InjectView(R.id.txt_total_fee)
    EditText vTotalFee;
    @InjectView(R.id.btn_voice)
    AudioRecorderBtn audioRecorderBtn;
    @InjectView(R.id.message)
    EditText vMessage;

    /**
     * Used by storeRequest to write the sent request into local chat storage.
     */
    ContentResolverDAO contentResolverDAO = new ContentResolverDAO();

    /**
     * Set from the form and the recorder before sending. voice holds the Base64 of the recording,
     * voicePath its local path, and both stay empty when nothing is recorded.
     */
    private double totalFee = 0;
    private String voice = "";
    private String voicePath = "";
    private int duration = 0;
    private String message = "";

    /**
     * Overwritten by the intent extra, so this is null when the screen is opened without
     * orderData; an order id of 0 is then sent.
     */
    private OrderData order = new OrderData();
    /**
     * Filled partly in the success callback and partly in storeRequest, then serialized to JSON.
     */
    private RequestData request = new RequestData();
    private ContactData payer = new ContactData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_collect);
        // It attaches to the content view, which exists once setContentView has run, so it can
        // come before inject.
        inputMethodTouchListener();
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        receiveOK.setOnClickListener(this);
        audioRecorderBtn.setAudioRecorderListener(new AudioRecorderBtn.IAudioRecorderListener() {
            @Override
            public void onRecordFail() {
                Util.showToast(DepositCollectRequestActivity.this, "录音失败");
            }

            @Override
            public void onRecordComplete(String file, long d) {
                // A null file is ignored and the previous recording is kept; a new recording
                // replaces the old one.
                if (file != null) {
                    voicePath = file;
                    voice = Util.getFileBytesWithBase64(file);
                    duration = (int) d;
                }
            }

            @Override
            public void onRecordConvertedBuffer(byte[] buffer) {

            }
        });
        // A missing extra yields null here.
        order = getIntent().getParcelableExtra("orderData");
        payer = getIntent().getParcelableExtra("contactData");

        // Without a payer in the contactData extra there is nobody to ask, and the screen closes.
        if (payer == null) {
            finish();
            return;
        }
        vPhone.setText(payer.getPhone());
        vName.setText(payer.getName());
    }

    /**
     * Opened from an order row: the order and its driver as payer.
     */
    public static void actionStart(Context context, OrderData orderData, ContactData contactData) {
        Intent intent = new Intent(context, DepositCollectRequestActivity.class);
        intent.putExtra("orderData", orderData);
        // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
        // onCreate.
        intent.putExtra("contactData", (Parcelable) contactData);
        context.startActivity(intent);
    }

    /**
     * Opened from a phone search: payer only, with no order.
     */
    public static void actionStart(Context context, ContactData contactData) {
        Intent intent = new Intent(context, DepositCollectRequestActivity.class);
        intent.putExtra("contactData", (Parcelable) contactData);
        context.startActivity(intent);
    }

    /**
     * Without a contactData extra, onCreate closes this screen at once.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DepositCollectRequestActivity.class);
        context.startActivity(intent);
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_receive_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_receive_ok:
                collectRequest();
                break;
        }
    }

    /**
     * 发送请求
     */
    private void collectRequest() {

        // Empty text and text that does not parse share the same toast. For example, "12.5"
        // becomes 12.5, while "abc" stops here.
        if (TextUtils.isEmpty(vTotalFee.getText().toString())) {
            Util.showToast(DepositCollectRequestActivity.this, "请输入金额");
            return;
        }

        try {
            totalFee = Double.parseDouble(vTotalFee.getText().toString());
        } catch (NumberFormatException e) {
            Util.showToast(DepositCollectRequestActivity.this, "请输入金额");
            return;
        }
        message = vMessage.getText().toString();

        // Arguments: sender uid, payer uid, amount, voice Base64, duration, order id or 0,
        // message.
        ApiFactory.paymentApi().requestPaid(UserController.getUid(),
                payer.getUid(), totalFee, voice, duration, order == null ? 0 : order.getOrderId(), message, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        // The response data string is taken as the new request id; an empty string
                        // leaves the id unset.
                        String id = dataResult.getDataString();
                        if (!TextUtils.isEmpty(id)) {
                            request.setRequestId(Integer.parseInt(id));
                        }
                        Util.showToast(DepositCollectRequestActivity.this, "请求发送成功");
                        // The local record keeps the file path rather than the Base64 payload.
                        request.setVoice(voicePath);
                        // The record is stored before finishing. Then the refresh event is posted,
                        // the chat opens, and the application's activity manager is asked to pop
                        // the collect-object screen.
                        storeRequest();
                        finish();
                        EventBus.getDefault().post(new OrderDispatcherDetailRefreshEvent());
                        ChatActivity.actionStart(DepositCollectRequestActivity.this, payer.getUid(), payer.getName(), 1);
                        MainApplication.getInstance().getActivityManager().popActivity(DepositCollectObjectActivity.class);
                    }

                    @Override
                    public void handleJsonError(JsonErrorResult errorResult) {
                        // Only the already-sent error code produces a toast; other errors show
                        // nothing here.
                        if (errorResult.getErrorCode() == ErrorCode.Request_Had_Send.getCode()) {
                            Util.showToast(DepositCollectRequestActivity.this, "对方尚未支付保证金,不能再次发起");
                        }
                    }
                });
    }

    /**
     * 将发送的请求记录在聊天记录里面
     */
    private void storeRequest() {
        // Expiry is one day after now, in epoch milliseconds. The serialized request is wrapped
        // with the type 1100 as given and stored with the payer's avatar.
        request.setSenderId(UserController.getUid());
        request.setReceiverId(payer.getUid());
        request.setOrder(order);
        request.setTotalFee(totalFee);
        request.setExpiredTime(DateUtils.addDay(new Date(), 1).getTime());

        MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(payer, JSON.toJSONString(request), 1100);
        contentResolverDAO.insertLastMsgVo(payer.getAvatar(), vo, true);
    }

    /**
     * Any touch on the content area hides the soft keyboard; returning false leaves the touch
     * unconsumed.
     */
    private void inputMethodTouchListener() {
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
}
