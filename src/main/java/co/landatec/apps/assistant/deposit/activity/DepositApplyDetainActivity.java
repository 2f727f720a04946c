/*
 * Screen for applying to deduct ("扣保") an amount from a deposit trade's payer. It needs a
 * TradeData under the intent extra "tradeData" and closes at once without it. The user picks a
 * reason, either a fixed text or free text, and an amount, which is prefilled with the trade
 * total. The apply button validates the input and calls the payment API. On success a message goes
 * to the handler, which shows a toast, posts a refresh event, stores the request as a local
 * message to the payer, opens the chat with the payer and closes the screen. The fields msg,
 * detainedFee and requestId are filled in that order before storeRequest reads them.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.DepositConstant;
import co.landatec.apps.assistant.deposit.event.ui.DepositTabProcessRefreshEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 申请扣保
 */
public class DepositApplyDetainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by the intent extra in onCreate; the initial instance is only a placeholder until
     * then.
     */
    private TradeData tradeData = new TradeData();
    private String tradeNo;
    /**
     * Stays 0 unless the server returns a non-empty id.
     */
    private int requestId;
    /**
     * The reason sent to the server. It stays null until a radio button is chosen or the free-text
     * field is edited, and an empty reason blocks submission.
     */
    private String msg;
    /**
     * Set only after validation passes, then read by storeRequest.
     */
    private double detainedFee;
    private ContactData payer = new ContactData();
    private static final int APPLY_DETAIN_OK = 0;
    @InjectView(R.id.reason_select)
    RadioGroup reason;
    @InjectView(R.id.reason_1)
    RadioButton reason1;
    @InjectView(R.id.reason_2)
    RadioButton reason2;
    @InjectView(R.id.edit_reason_2)
    EditText editReason2;
    @InjectView(R.id.edit_detain_fee)
    EditText editDetainFee;
    @InjectView(R.id.btn_apply_detain)
    Button applyDetain;
    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    private ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
    /**
     * Created with no Looper argument while the activity is constructed, so handleMessage runs on
     * the main looper whatever thread sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APPLY_DETAIN_OK:
                    Util.showToast(DepositApplyDetainActivity.this, "申请扣保提交成功");
                    EventBus.getDefault().post(new DepositTabProcessRefreshEvent());
                    // storeRequest runs before finish() and reads payer, msg, detainedFee and
                    // requestId captured during the apply.
                    storeRequest();
                    ChatActivity.actionStart(DepositApplyDetainActivity.this, payer.getUid(), payer.getName(), 1);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_apply_detain);
        inputMethodTouchListener();
        // Injection must come before any use of the injected fields below; the touch listener set
        // just above does not use them.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        applyDetain.setOnClickListener(this);
        // Choosing reason1 sets a fixed reason ("the driver alone failed to bring the vehicle to
        // the agreed pickup place") and disables the free-text field. Choosing reason2 enables the
        // field and takes its current trimmed text, which may be empty.
        reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == reason1.getId()) {
                    msg = "司机单方面原因车未到约定提货地";
                    editReason2.setEnabled(false);
                } else if (checkedId == reason2.getId()) {
                    editReason2.setEnabled(true);
                    msg = editReason2.getText().toString().trim();
                }
            }
        });
        editReason2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites msg with the trimmed text. While reason1 is checked the
                // field is disabled, so the user cannot type over the fixed reason.
                msg = editReason2.getText().toString().trim();
            }
        });
        // A missing extra finishes the screen and returns before payer or the fee fields are set.
        tradeData = getIntent().getParcelableExtra("tradeData");
        if (tradeData == null) {
            finish();
            return;
        }
        payer = tradeData.getPayer();
        editDetainFee.setHint("金额不能高于￥" + tradeData.getTotalFee() + "元");
        // Prefills the full trade amount; for example, a total of 500.0 gives the text "500.0" and
        // the hint "金额不能高于￥500.0元" (amount may not exceed ¥500.0).
        editDetainFee.setText("" + tradeData.getTotalFee());
    }

    /**
     * 设置顶部工具栏
     */
    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_pay_apply_deduct_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_apply_detain:
                applyDetainFee();
                break;
        }
    }

    /**
     * Starts the screen without a "tradeData" extra, so onCreate finishes it immediately.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DepositApplyDetainActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, TradeData tradeData) {
        Intent intent = new Intent(context, DepositApplyDetainActivity.class);
        intent.putExtra("tradeData", tradeData);
        context.startActivity(intent);
    }

    /**
     * 申请扣保
     */
    public void applyDetainFee() {
        tradeNo = tradeData.getTradeNo();
        double inputDetainFee = 0;
        try {
            inputDetainFee = Double.parseDouble(editDetainFee.getText().toString());
        } catch (Exception e) {
            Util.showToast(this, "原因/金额");
            return;
        }
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(editDetainFee.getText().toString())) {
            Util.showToast(this, "原因/金额");
        } else if (inputDetainFee > tradeData.getTotalFee()) {
            Util.showToast(this, "扣保金额不能高于￥" + tradeData.getTotalFee() + "元");
        } else {
            detainedFee = inputDetainFee;
            ApiFactory.paymentApi().applyDetainedFee(tradeNo, msg, detainedFee,
                    new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                            // An empty data string leaves requestId unchanged; a non-numeric one
                            // makes Integer.parseInt throw NumberFormatException before the
                            // handler is signalled.
                            String id = dataResult.getDataString();
                            if(!TextUtils.isEmpty(id)){
                                requestId = Integer.parseInt(id);
                            }
                            handler.sendEmptyMessage(APPLY_DETAIN_OK);
                        }
                    });
        }
    }

    /**
     * 将扣保请求保存为本地消息
     */
    private void storeRequest() {
        // Builds the request as sent by the current user to the payer, with type 2 (apply detain),
        // the validated fee and the reason. It serializes the request to JSON and inserts it as
        // the latest message in the conversation with the payer.
        RequestData requestData = new RequestData();
        requestData.setRequestId(requestId);
        requestData.setSenderId(UserController.getUid());
        requestData.setReceiverId(payer.getUid());
        requestData.setRequestType(DepositConstant.REQUEST_DEPOSIT_APPLY_DETAIN_TYPE);
        requestData.setTotalFee(detainedFee);
        requestData.setTrade(tradeData);
        requestData.setSenderVehicle(tradeData.getPayerVehicle());
        requestData.setRequestMsg(msg);
        // The expiry is one day from now, stored as epoch milliseconds.
        requestData.setExpiredTime(DateUtils.addDay(new Date(), 1).getTime());
        MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(payer, JSON.toJSONString(requestData), 1105);
        contentResolverDAO.insertLastMsgVo(payer.getAvatar(), vo, true);
    }

    //触摸内容区域时隐藏软键盘
    private void inputMethodTouchListener() {
        // Set on the content root, so it fires only for touches no child view consumed. Returning
        // false lets the event continue through normal handling after the keyboard is hidden.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
}
