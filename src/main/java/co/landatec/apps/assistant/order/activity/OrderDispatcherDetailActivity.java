/*
 * Shows one accepted order to the dispatcher and links to its contact, vehicle and deposit
 * screens. onCreate reads orderId from the intent, wires the click listeners and calls
 * acceptedOrderInfo. That reply replaces orderData and its load, contact and vehicle parts, then
 * posts message 0; mHandler then fills the views and swaps the loading text for the content. A
 * refresh event received on the main thread repeats the same request. Clicks use whatever data is
 * held at that moment, so before the first reply they act on the empty initial objects.
 */
package co.landatec.apps.assistant.order.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.activity.DepositCollectRequestActivity;
import co.landatec.apps.assistant.deposit.activity.DepositHistoryDetailActivity;
import co.landatec.apps.assistant.order.event.ui.OrderDispatcherDetailRefreshEvent;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

public class OrderDispatcherDetailActivity extends EventBusActivity implements
        View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.collect_btn)
    Button collect;

    @InjectView(R.id.txt_origin)
    TextView origin;
    @InjectView(R.id.txt_dest)
    TextView dest;
    @InjectView(R.id.txt_load_desc)
    TextView loadDesc;

    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.txt_name)
    TextView name;
    @InjectView(R.id.btn_phone_call)
    ImageButton phone;
    @InjectView(R.id.btn_send_msg)
    ImageButton sendMsg;
    @InjectView(R.id.txt_time_ago)
    TextView timeAgo;

    @InjectView(R.id.vehicle_type_img)
    ImageView vehicleTypeImg;
    @InjectView(R.id.txt_plate_number)
    TextView plateNumber;
    @InjectView(R.id.txt_vehicle_desc)
    TextView vehicleDesc;
    @InjectView(R.id.txt_price)
    TextView price;
    @InjectView(R.id.label_order_number)
    TextView orderNumber;
    @InjectView(R.id.deposit_layout)
    LinearLayout deposit;

    @InjectView(R.id.loading_layout)
    TextView loading;
    @InjectView(R.id.content_layout)
    LinearLayout content;
    @InjectView(R.id.layout_carrier)
    LinearLayout carrier;

    /**
     * These four objects stay empty until acceptedOrderInfo receives data. A reply without data
     * resets orderData, but loadData, vehicleData and contactData keep their earlier objects.
     */
    private OrderData orderData = new OrderData();
    private NewLoadData loadData = new NewLoadData();
    private VehicleData vehicleData = new VehicleData();
    private ContactData contactData = new ContactData();
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
    /**
     * Read from the intent extra "orderId" that actionStart puts in. It is 0 when the extra is
     * absent, and the 0 is still sent to both APIs.
     */
    private int orderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_dispatcher);
        ButterKnife.inject(this);

        orderId = getIntent().getIntExtra(
                "orderId", 0);

        setCommonHeaderBarStyle();
        collect.setOnClickListener(this);
        phone.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        deposit.setOnClickListener(this);
        carrier.setOnClickListener(this);

        acceptedOrderInfo();

    }

    /**
     * The header's previous-button listener is this activity, so its clicks go through onClick.
     */
    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.order_dispatcher_detail_01);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    private void initOrderDetail() {

        origin.setText(loadData.getOrigin());
        dest.setText(loadData.getDestination());
        // The volume part is appended only when the volume is non-zero, and the weight is always
        // shown. For example, weight 10 with volume 0 gives text containing only the weight part.
        if (loadData.getVolume() != 0) {
            loadDesc.setText("普货" + loadData.getWeight() + "吨 " + loadData.getVolume() + "立方");
        } else {
            loadDesc.setText("普货" + loadData.getWeight() + "吨 ");
        }

        imageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
        name.setText(contactData.getName());
        timeAgo.setText(DateUtils.getTimeAgo(orderData.getCreatedTime()) + "成交");

        // Looks up a drawable by name: "vehicle_ic_" plus the load's vehicle type. For example,
        // type 3 looks up vehicle_ic_3. getIdentifier returns 0 when no drawable has that name.
        Resources res = getResources();
        String mDrawableName = "vehicle_ic_" + loadData.getVehicleType();
        int resID = res.getIdentifier(mDrawableName, "drawable", getPackageName());
        vehicleTypeImg.setImageResource(resID);

        plateNumber.setText(vehicleData.getPlateNumber());
        // A failure while building the vehicle description is caught and printed. The field keeps
        // its previous text, and the rest of the screen still fills.
        try {
            vehicleDesc.setText(LoadUtils.getVehicleLength(vehicleData.getLength()) + " " + LoadUtils.getVehicleType(this,
                    vehicleData.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        price.setText(NumberUtil.price(orderData.getTransportationCost()));

        // Only status 0 enables the collect button. Statuses 1 through 4 disable it, each with its
        // own label. Any other value leaves both the text and the enabled state as they were.
        switch (orderData.getStatus()) {
            case 0:
                collect.setText("收取");
                collect.setEnabled(true);
                break;
            case 1:
                collect.setText("收取中");
                collect.setEnabled(false);
                break;
            case 2:
                collect.setText("冻结中");
                collect.setEnabled(false);
                break;
            case 3:
                collect.setText("已退还");
                collect.setEnabled(false);
                break;
            case 4:
                collect.setText("已扣留");
                collect.setEnabled(false);
                break;
        }
        orderNumber.setText(orderData.getSerialNumber());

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
            case R.id.btn_phone_call:
                // ACTION_VIEW with a tel: URI hands the number to the dialer and does not place
                // the call directly.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("tel: " + contactData.getPhone())));
                break;
            case R.id.btn_send_msg:
                // Opens a chat with the held contact's uid and name. Before the first reply these
                // come from the empty ContactData.
                ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
                break;
            case R.id.layout_carrier:
                // Passes the held vehicle and contact objects, which are the empty defaults if no
                // reply has arrived yet.
                VehicleDashboardActivity.actionStart(this, vehicleData, contactData);
                break;

            case R.id.deposit_layout:
                directToDeposit();
                break;
            case R.id.collect_btn:
                // Starts the collect request with the current order and contact. The button is
                // enabled only while the status is 0.
                DepositCollectRequestActivity.actionStart(this, orderData, contactData);
                break;
        }
    }

    /**
     * Stores the id under the same "orderId" key that onCreate reads, so the two must stay in
     * sync.
     */
    public static void actionStart(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDispatcherDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public void acceptedOrderInfo() {
        ApiFactory.loadsApi()
                .acceptedOrderInfo(orderId, new JsonResultHandler<OrderData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<OrderData> dataResult) {
                        // Message 0 is posted in both branches, so the loading text is hidden and
                        // the content shown even when no data came back.
                        if (dataResult.getData() == null) {
                            orderData = new OrderData();
                        } else {
                            orderData = dataResult.getData(new TypeReference<OrderData>() {
                            });
                            // The load, contact and vehicle parts are taken directly from the
                            // returned order, and initOrderDetail reads all three to fill the
                            // screen.
                            loadData = orderData.getLoad();
                            contactData = orderData.getContact();
                            vehicleData = orderData.getVehicle();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Handles OrderDispatcherDetailRefreshEvent on the main thread, following the event-bus method
     * naming that the EventBusActivity base plainly relies on. It reissues the detail request, and
     * that reply redraws the whole screen.
     */
    public void onEventMainThread(OrderDispatcherDetailRefreshEvent event) {
        acceptedOrderInfo();
    }

    /**
     * Bound to the main thread's looper, like the dashboard's handler. Message 0 fills every view
     * first, then hides the loading text and shows the content.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initOrderDetail();
                    loading.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches the payment trade for this order through a separate API. The history detail opens
     * only when a trade comes back; otherwise the click has no visible effect.
     */
    private void directToDeposit(){
        ApiFactory.paymentApi()
                .trade(orderId, new JsonResultHandler<TradeData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<TradeData> dataResult) {
                        if (dataResult.getData() != null) {
                            TradeData tradeData = dataResult.getData(new TypeReference<TradeData>() {});
                            // Only statuses 2, 3 and 4 open the history detail. For example,
                            // status 2 opens it, while status 0 or 1 does nothing.
                            if (tradeData.getStatus() == 2 || tradeData.getStatus() == 3 ||tradeData.getStatus() == 4){
                                DepositHistoryDetailActivity.actionStart(OrderDispatcherDetailActivity.this, tradeData);
                            }
                        }
                    }
                });
    }
}
