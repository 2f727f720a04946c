/*
 * Lets the user book a vehicle for a cargo load. actionStart passes the load, vehicle and driver.
 * onCreate reads them and fills the order's creator, driver and load ids. makerOrder checks the
 * price, the trading mode and, in deposit mode, the total fee, then calls the makeOrder API. On
 * the response it either requests a deposit payment through collectRequest, which also stores a
 * local message, or for offline mode opens the driver chat. Both paths post a CreateOrderEvent and
 * finish.
 */
package co.landatec.apps.assistant.order.activity;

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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.activity.DepositCollectObjectActivity;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.order.event.ui.OrderDispatcherDetailRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class OrderCreateActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton back;      //返回按钮
    @InjectView(R.id.txt_price)
    EditText price;        //运输金额
    @InjectView(R.id.txt_title)
    TextView title;        //标题
    @InjectView(R.id.order_make_btn)
    Button orderMakerBtn;  //订车按钮
    @InjectView(R.id.trading_mode)
    RadioGroup tradingMode;  //支付模式
    @InjectView(R.id.mode_deposit)
    RadioButton depositMode; //订金模式
    @InjectView(R.id.mode_offline)
    RadioButton offline;     //线下模式
    @InjectView(R.id.edit_total_fee)
    EditText vTotalFee;      //总价


    /**
     * These initial objects are replaced in onCreate by the intent extras, so a missing extra
     * leaves the field null.
     */
    private NewLoadData load = new NewLoadData();  //货源数据对象
    private VehicleData vehicle = new VehicleData(); //车辆数据对象
    private ContactData driver = new ContactData();



    private OrderData orderData = new OrderData();
    private RequestData request = new RequestData();

    /**
     * totalFee, message, voice and duration are set in collectRequest just before the payment
     * request; storeRequest reads totalFee after the request succeeds.
     */
    private double totalFee;
    private String message;
    private String voice;
    private int duration;
    private ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_create);
        // Injection has to run before any listener is set, since the annotated fields are null
        // until then.
        ButterKnife.inject(this);

        inputMethodTouchListener();  //键盘消失事件

        back.setOnClickListener(this);

        load = getIntent().getParcelableExtra("load");
        vehicle = getIntent().getParcelableExtra("vehicle");
        driver = getIntent().getParcelableExtra("driver");
        // vehicle and driver must be present in the intent, or this line and the two after it fail
        // on null.
        title.setText("向" + vehicle.getPlateNumber() + "订车");
        orderMakerBtn.setOnClickListener(this);

        orderData.setCreatedUserId(UserController.getUid());
        orderData.setDriverId(driver.getUid());
        orderData.setLoadId(load.getLoadId());
    }

    /**
     * The casts select the Parcelable overload of putExtra, which matches the getParcelableExtra
     * reads in onCreate.
     */
    public static void actionStart(Context context, NewLoadData load, VehicleData vehicle, ContactData driver) {
        Intent intent = new Intent(context, OrderCreateActivity.class);
        intent.putExtra("load", load);
        intent.putExtra("vehicle", (Parcelable) vehicle);
        intent.putExtra("driver", (Parcelable) driver);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.order_make_btn:

                makerOrder();

                break;
        }
    }


    /**
     * 订车
     */
    public void makerOrder() {
        // A checked id of -1 means no trading mode is selected; an empty price or no mode shows
        // order_create_01.
        if (!TextUtils.isEmpty(price.getText().toString()) && tradingMode.getCheckedRadioButtonId() != -1) {
            if (tradingMode.getCheckedRadioButtonId() == depositMode.getId() && TextUtils.isEmpty(vTotalFee.getText().toString())) {
                Util.showToast(this, "请输入金额");
            } else {

                // The price, and in deposit mode the total fee, must parse as decimal numbers
                // before the order is made; text such as "." is refused.
                try {
                    // The price becomes the transportation cost, e.g. "120.5" gives 120.5. The
                    // total fee is parsed here only to validate it; collectRequest parses it
                    // again.
                    orderData.setTransportationCost(Double.parseDouble(price.getText().toString()));
                    if (tradingMode.getCheckedRadioButtonId() == depositMode.getId()) {
                        Double.parseDouble(vTotalFee.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    Util.showToast(this, "请输入金额");
                    return;
                }

                ApiFactory.loadsApi().makeOrder(orderData, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        // The new order id from the response is stored on orderData and passed to
                        // collectRequest for deposit mode.
                        int orderId = dataResult.getIntValue("orderId");

                        orderData.setOrderId(orderId);
                        orderData.setLoad(load);

                        // The mode is read again when the response arrives, so the selection at
                        // that moment decides the path.
                        switch (tradingMode.getCheckedRadioButtonId()){
                            case R.id.mode_deposit:
                                collectRequest(orderId);
                                break;
                            case R.id.mode_offline:
                                ChatActivity.actionStart(OrderCreateActivity.this, driver.getUid(), driver.getName(), 1);
                                orderData.setDriver(driver);
                                EventBus.getDefault().post(new CreateOrderEvent(driver.getAvatar(), driver.getName(), orderData));
                                finish();
                                break;
                        }


                    }
                });

            }
        } else {
            Util.showToast(this, R.string.order_create_01);
        }


    }




    private void collectRequest(int orderId) {
        totalFee = Double.parseDouble(vTotalFee.getText().toString());
        message = "";
        voice = "";
        duration = 0;
        ApiFactory.paymentApi().requestPaid(UserController.getUid(), driver.getUid(), totalFee, voice, duration, orderId, message, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {

                // The response's data string is the payment request id; when it is empty,
                // requestId keeps its previous value.
                String id = dataResult.getDataString();
                if (!TextUtils.isEmpty(id)) {
                    request.setRequestId(Integer.parseInt(id));
                }

                request.setVoice("");
                // The request is stored before the activity finishes and events are posted; finish
                // is called again at the end of this handler.
                storeRequest();
                finish();

                EventBus.getDefault().post(new OrderDispatcherDetailRefreshEvent());

                ChatActivity.actionStart(OrderCreateActivity.this, driver.getUid(), driver.getName(), 1);

                // Removes DepositCollectObjectActivity from the application's activity stack once
                // the deposit request succeeds.
                MainApplication.getInstance().getActivityManager().popActivity(DepositCollectObjectActivity.class);

                orderData.setDriver(driver);
                EventBus.getDefault().post(new CreateOrderEvent(driver.getAvatar(), driver.getName(), orderData));

                finish();
            }
        });
    }

    private void storeRequest() {

        request.setSenderId(UserController.getUid());
        request.setReceiverId(driver.getUid());
        request.setOrder(orderData);
        request.setTotalFee(totalFee);
        // The request expires one day from now, stored as epoch milliseconds.
        request.setExpiredTime(DateUtils.addDay(new Date(), 1).getTime());
        // The request is serialised to JSON with fastjson and stored as the driver's latest local
        // message, with 1100 passed to getLocalMsgVoSample.
        MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(driver, JSON.toJSONString(request), 1100);
        contentResolverDAO.insertLastMsgVo(driver.getAvatar(), vo, true);
    }


    /**
     * 点击空白处，键盘消失监听事件
     */
    private void inputMethodTouchListener() {

        // Touching the content root hides the soft keyboard; returning false leaves the touch
        // unconsumed, so normal handling continues.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
}
