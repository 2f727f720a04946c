/*
 * Pays a deposit owed to another user for a request, using the account balance, WeChat, Alipay or
 * UnionPay. onCreate reads the payee, amount, request and message ids from the intent, shows the
 * payee, and fetches the account so the balance option can be labelled and enabled. Pressing pay
 * runs prepay, which signs a TradeData and sends it to the server. When the returned data hashes
 * to the same signature, prepay hands it to pay to start the chosen channel. Each channel reports
 * back through handler, onActivityResult, an EventBus event or the PIN delegate, and the success
 * paths mark the message paid, post a refresh event and store a local request message.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.WxPaymentData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.event.process.WeChatPaySuccessEvent;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.ui.PinEntryDialogController;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.EncryptUtil;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.android.app.lib.Result;
import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for both the pay button and the header bar's back button.
 */
public class DepositPayActivity extends EventBusActivity implements
        View.OnClickListener {

    /**
     * Message codes for handler. They differ from the paymentType numbers, where 1 is WeChat and 3
     * is UnionPay, so the two sets must not be mixed.
     */
    private static final int ACCOUNT = 0;
    private static final int BALANCE_PAY = 1;
    private static final int RQF_PAY = 2;
    private static final int WE_CHAT_PAY = 3;
    private static final int UPMP_PAY = 4;
    private static final int PIN_ENTRY_DIALOG = 1;

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.edit_total_fee)
    TextView vTotalFee;
    @InjectView(R.id.pay)
    Button pay;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.way_balance)
    RadioButton balance;
    @InjectView(R.id.way_we_chat)
    RadioButton weChat;
    @InjectView(R.id.way_alipay)
    RadioButton alipay;
    @InjectView(R.id.way_payment_type)
    RadioGroup wayPaymentType;
    @InjectView(R.id.way_upmp)
    RadioButton upmp;

    /**
     * Id of the user being paid. It comes from the senderId extra and is also used as the
     * collector id and as the RequestData sender.
     */
    private int uid;
    private double totalFee;
    private int requestId;
    /**
     * Local message id whose status is set to 2 after a successful payment.
     */
    private String msgId;

    /**
     * Built in prepay and replaced by the server's verified copy, whose paymentType and
     * paymentInfo drive pay.
     */
    private TradeData tradeData = new TradeData();
    private String signType = "md5";
    /**
     * Stays -1 until a payment radio is checked, and prepay refuses to proceed while it is -1.
     */
    private int paymentType = -1;

    private ContactData collector = new ContactData();
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    private PaymentAccountData accountData = new PaymentAccountData();
    private OrderData orderData = new OrderData();
    private IWXAPI api;

    private DepositPinEntryDelegate delegate;
    private Dialog pinEntryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_pay);
        ButterKnife.inject(this);

        setCommonHeaderBarStyle();

        pay.setOnClickListener(this);
        // 0: balance, 1: WeChat, 2: Alipay, 3: UnionPay
        wayPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == balance.getId()) {
                    paymentType = 0;
                } else if (checkedId == weChat.getId()) {
                    paymentType = 1;
                } else if (checkedId == alipay.getId()) {
                    paymentType = 2;
                } else if (checkedId == upmp.getId()) {
                    paymentType = 3;
                }
            }
        });

        // These keys must match the ones written by the six-argument actionStart. Missing ints
        // default to 0 and the fee defaults to 0.0.
        uid = getIntent().getIntExtra("uid", 0);
        totalFee = getIntent().getDoubleExtra("totalFee",
                0.0);
        requestId = getIntent().getIntExtra("requestId", 0);
        msgId = getIntent().getStringExtra("msgId");
        orderData = getIntent().getParcelableExtra("orderData");

        // The payee's name and avatar come from the local contact table, looked up by uid.
        collector = resolverDAO.selectContactByUserId(uid);

        vTotalFee.setText("￥" + totalFee);
        imageViewUtils.displayCircleImage(this, collector.getAvatar(), avatar);
        name.setText(collector.getName());

        // account runs asynchronously. Until its reply reaches handler, setBalance has not run, so
        // this code neither labels nor disables the balance option.
        account();
        // The delegate must exist before the dialog is built, because getEntryDialog receives it.
        delegate = new DepositPinEntryDelegate(this);
        pinEntryDialog = PinEntryDialogController.getEntryDialog(this, delegate);
    }

    public void setCommonHeaderBarStyle() {

        commonHeaderBar.setHeaderTitle(R.string.deposit_pay_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(
                R.color.header_bar_bg_indigo));
        commonHeaderBar.setHeaderLeftMarin();
        // Registers this activity for the back button, which the prev_btn case in onClick handles.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:

                finish();
                break;
            case R.id.pay:
                prepay();
                break;
        }
    }

    /**
     * Created with the default constructor during activity construction, so it runs messages on
     * the main looper. The Alipay worker thread and the account callback post here so that views
     * are touched and finish is called on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACCOUNT:
                    setBalance();
                    break;

                // An empty result string from Alipay is treated as success, and any other text is
                // shown as the message. The activity finishes in both cases.
                case RQF_PAY:
                    Result result = new Result((String) msg.obj);
                    if (TextUtils.isEmpty(result.getResult())) {
                        Util.showToast(DepositPayActivity.this, "保证金支付成功");
                        resolverDAO.updateRequestMsgStatus(msgId, 2);
                        EventBus.getDefault().post(new DepositRequestsRefreshEvent());
                        storeRequest();
                    } else {
                        Util.showToast(DepositPayActivity.this, result.getResult());
                    }
                    finish();
                    break;

                // Unlike the other paths, this one also dismisses the PIN dialog, which stays open
                // during balancePay so a wrong password can be retried.
                case BALANCE_PAY:
                    resolverDAO.updateRequestMsgStatus(msgId, 2);
                    storeRequest();
                    EventBus.getDefault().post(new DepositRequestsRefreshEvent());
                    pinEntryDialog.dismiss();
                    finish();
                    break;

                // WeChat and UnionPay successes share the same follow-up: mark the message paid,
                // refresh the request lists, store the request and finish.
                case WE_CHAT_PAY:
                case UPMP_PAY:
                    resolverDAO.updateRequestMsgStatus(msgId, 2);
                    EventBus.getDefault().post(new DepositRequestsRefreshEvent());
                    storeRequest();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent produces no dialog. A non-null intent is read for the pay_result extra
        // that UnionPay's PayActivity, started in pay, returns.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            // Only success sends UPMP_PAY. Fail and cancel just set the dialog text, and any other
            // value leaves that text empty.
            if (str.equalsIgnoreCase("success")) {
                msg = "保证金支付成功";
                handler.sendEmptyMessage(UPMP_PAY);
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "保证金支付失败";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "已取消支付保证金";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            finish();
        }
    }

    public static void actionStart(Context context, int loadId) {
        Intent i = new Intent(context, DepositPayActivity.class);
        i.putExtra("loadId", loadId);
        context.startActivity(i);
    }

    /**
     * Six-argument form used for a deposit request. These are the extras that onCreate reads.
     */
    public static void actionStart(Context context, int senderId, double totalFee, int requestId,
                                   String msgId, OrderData orderData) {
        Intent i = new Intent(context, DepositPayActivity.class);
        i.putExtra("uid", senderId);
        i.putExtra("totalFee", totalFee);
        i.putExtra("requestId", requestId);
        i.putExtra("msgId", msgId);
        i.putExtra("orderData", orderData);
        context.startActivity(i);
    }

    public void prepay() {
        // Nothing is sent until a payment method is chosen, either by the user or by setBalance
        // checking the balance option.
        if (paymentType == -1)
            Util.showToast(this, "请输入支付方式");
        else {
            tradeData.setPayerId(UserController.getUid());
            tradeData.setCollectorId(uid);
            tradeData.setPaymentType(paymentType);
            tradeData.setRequestId(requestId);
            tradeData.setTotalFee(totalFee);
            tradeData.setSubject("保证金");
            tradeData.setBody(UserController.getName() + "向" + collector.getName()
                    + "支付保证金￥" + totalFee + "元");
            // Example: Android 4.4 with SDK 19 gives android-4.4-19/ followed by the app version.
            String appEnv = String.format("android-%s-%d/%s", Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT, MainApplication.getCurrentVersion());
            tradeData.setAppenv(appEnv);
            tradeData.setUseCoupon(0);
            // The signature is the MD5 of md5String and is taken after every field above is set.
            // Any field that md5String covers must therefore be set before this line.
            tradeData.setYun56sign(EncryptUtil.md5(tradeData.md5String()));
            tradeData.setYun56signType(signType);

            ApiFactory.paymentApi().prepay(tradeData, new JsonResultHandler<TradeData>() {
                @Override
                public void handleJsonData(JsonDataResult<TradeData> dataResult) {
                    TradeData tradeTmp = dataResult.getData(new TypeReference<TradeData>() {
                    });
                    // The reply is accepted only if its own md5String hashes to the signature that
                    // was sent, meaning the fields md5String covers came back unchanged. Only then
                    // does tradeData take the server's copy, with its trade number and payment
                    // info.
                    if (EncryptUtil.md5(tradeTmp.md5String()).equals(tradeData.getYun56sign())) {
                        tradeData = tradeTmp;
                        pay();
                    } else
                        Util.showToast(DepositPayActivity.this, "prepay验证失败");
                }
            });
        }
    }

    public void pay() {
        // Switches on the server's paymentType, numbered as in the radio listener: 0 balance, 1
        // WeChat, 2 Alipay, 3 UnionPay.
        switch (tradeData.getPaymentType()) {
            case 2:

                // The Alipay call runs off the main thread, and its result string is passed to
                // handler as RQF_PAY so that the main thread deals with it.
                new Thread() {
                    @Override
                    public void run() {
                        AliPay alipay = new AliPay(DepositPayActivity.this, handler);
                        String result = alipay.pay(tradeData.getPaymentInfo());

                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            case 1:

                api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                // If the WeChat app cannot be opened, Util.openUrl is called and no request is
                // sent.
                if (!api.openWXApp()) {
                    Util.openUrl(this);
                    break;
                }

                // paymentInfo carries the WeChat order as JSON, and its fields are copied one to
                // one into the PayReq.
                WxPaymentData wxPaymentData = JSON.parseObject(tradeData.getPaymentInfo(),
                        WxPaymentData.class);
                PayReq req = new PayReq();
                req.appId = wxPaymentData.getAppId();
                req.partnerId = wxPaymentData.getPartnerId();
                req.prepayId = wxPaymentData.getPrepayId();
                req.nonceStr = wxPaymentData.getNonceStr();
                req.timeStamp = wxPaymentData.getTimeStamp();
                req.packageValue = wxPaymentData.getPackageValue();
                req.sign = wxPaymentData.getSign();
                // handleIntent is given this activity's own launch intent, and onResp shows the
                // error string and code and then finishes. A completed payment is acted on in
                // onEventMainThread.
                api.handleIntent(getIntent(), new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        Util.showToast(DepositPayActivity.this, baseResp.errStr + " " + baseResp.errCode);
                        finish();
                    }
                });

                api.sendReq(req);
                break;
            case 3:
                // The payment result comes back in onActivityResult as the pay_result extra.
                UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                        tradeData.getPaymentInfo(), "00");
                break;

            case 0:
                // A password that is already set is verified. Otherwise a new one is created
                // first, and its hash is then used for the same payment.
                if (accountData.isPaidPwdEnabled()) {
                    verifyPin();
                    break;
                }
                createPin();
                break;
        }
    }

    /**
     * Fetches the payment account and, when the result is not null, asks handler to run
     * setBalance.
     */
    private void account() {
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(JsonDataResult<PaymentAccountData> dataResult) {
                accountData = dataResult.getData(new TypeReference<PaymentAccountData>() {
                });
                if (accountData == null) {
                    return;
                }
                handler.sendEmptyMessage(ACCOUNT);
            }
        });
    }

    /**
     * Checking the balance radio fires the group listener, which sets paymentType to 0. Example: a
     * balance of 50.0 and a fee of 80.0 disables the option, so another method must be picked.
     */
    private void setBalance() {
        balance.setText("余额支付" + " (剩余￥" + accountData.getBalance() + "元)");
        if (accountData.getBalance() >= totalFee) {
            balance.setChecked(true);
        } else {
            balance.setEnabled(false);
        }
    }

    /**
     * Writes a local message for the payee that holds the request as JSON with status 2, the same
     * status given to msgId. The type code 1101 and the collector's avatar go with it.
     */
    private void storeRequest() {
        RequestData requestData = new RequestData();
        requestData.setRequestId(requestId);
        requestData.setStatus(2);
        requestData.setOrder(orderData);
        requestData.setTotalFee(totalFee);
        // uid is the sender of the request and the current user is the receiver, since the current
        // user pays that sender.
        requestData.setSenderId(uid);
        requestData.setReceiverId(UserController.getUid());
        MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(collector,
                JSON.toJSONString(requestData), 1101);
        resolverDAO.insertLastMsgVo(collector.getAvatar(), vo, true);
    }

    /**
     * Callbacks for the PIN dialog. pinMode tells the dialog which step to show, and the titles
     * give 1 as create, 16 as repeat and 2 as enter.
     */
    public class DepositPinEntryDelegate implements PinEntryDialogController.PinEntryDelegate {

        private Context mContext;
        private int pinMode;
        private PinEntryDialogController mDialogController;

        public DepositPinEntryDelegate(Context context) {
            mContext = context;
        }

        public void setPinMode(int pinMode) {
            this.pinMode = pinMode;
        }

        @Override
        public void didCreatePin(String createdPin) {
            // set pin
            pinEntryDialog.dismiss();
            // The PIN is hashed once, so setPaidPwd and balancePay get the same value.
            final String payPwd = EncryptUtil.md5(createdPin);
            // Payment starts only after the server's success reply for the new password.
            ApiFactory.paymentApi().setPaidPwd(payPwd, signType, new JsonResultHandler() {
                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    balancePay(payPwd);
                }
            });
        }

        @Override
        public void didFailToCreatePin() {
            // Shown when the two entries differ. The dialog closes, and the user must press pay
            // again.
            pinEntryDialog.dismiss();
            Util.showToast(mContext, "两次输入不一致");
        }

        @Override
        public void didVeryPin(String pin) {
            // do pay
            String payPwd = EncryptUtil.md5(pin);
            // The dialog stays open here. balancePay closes it on success or on any error other
            // than a wrong password.
            balancePay(payPwd);
        }

        @Override
        public int getMode() {
            return pinMode;
        }

        @Override
        public String getVerificationPin() {
            // No PIN is known locally, because the server checks the password in balancePay.
            return null;
        }

        @Override
        public String getTitleForMode(int mode) {
            String title = null;
            switch (mode) {
                case 1:
                    title = "创建交易密码";
                    break;
                case 16:
                    title = "重复输入交易密码";
                    break;
                case 2:
                    title = "输入你的交易密码";
                    break;
            }

            return title;
        }

        @Override
        public void setPinEntryDialogController(PinEntryDialogController dialogController) {
            mDialogController = dialogController;
        }

    }

    /**
     * Relies on mDialogController having been set through setPinEntryDialogController, and reset
     * is called before each show. verifyPin follows the same steps with mode 2.
     */
    public void createPin() {
        delegate.setPinMode(1);
        delegate.mDialogController.reset();
        pinEntryDialog.show();
    }

    public void verifyPin() {
        delegate.setPinMode(2);
        delegate.mDialogController.reset();
        pinEntryDialog.show();
    }

    public void balancePay(String payPwd) {

        // Pays the trade number received in prepay, using the hashed password.
        ApiFactory.paymentApi().pay(tradeData.getTradeNo(), payPwd, signType, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                Util.showToast(DepositPayActivity.this, "保证金支付成功");
                handler.sendEmptyMessage(BALANCE_PAY);
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                // A wrong password keeps the dialog open for another try, and any other error
                // closes it.
                if (errorResult.getErrorCode() == ErrorCode.NOT_EQUAL_PAY_PWD.getCode()) {
                    Util.showToast(DepositPayActivity.this, "密码有误");
                } else {
                    pinEntryDialog.dismiss();
                    Util.showToast(DepositPayActivity.this, "保证金支付失败");
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread when a WeChatPaySuccessEvent is posted, and the
     * WE_CHAT_PAY success path follows.
     */
    public void onEventMainThread(WeChatPaySuccessEvent event) {
        handler.sendEmptyMessage(WE_CHAT_PAY);
    }
}
