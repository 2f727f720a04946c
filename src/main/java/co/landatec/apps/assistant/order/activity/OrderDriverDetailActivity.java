/*
 * Shows one order's details for a driver and offers call, chat and deposit actions. `actionStart`
 * passes the order id as an extra; `onCreate` reads it, wires the click listeners and requests the
 * order. The callback stores the order plus its load and contact parts, then posts message 0. That
 * message fills the views and swaps the loading text for the content. The deposit action fetches
 * trade data for the same id and opens one of two deposit screens, depending on its refund and
 * detained statuses.
 */
package co.landatec.apps.assistant.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.deposit.activity.DepositHistoryDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositPayerDetailActivity;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

public class OrderDriverDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra key `orderId` must match the key `onCreate` reads; with a different key the screen
     * would request order 0.
     */
    public static void actionStart(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDriverDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.txt_origin)
    TextView origin;

    @InjectView(R.id.txt_dest)
    TextView dest;

    @InjectView(R.id.txt_load_distance)
    TextView loadDistance;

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

    @InjectView(R.id.txt_vehicle_load)
    TextView vehicleLoad;

    @InjectView(R.id.txt_vehicle_volume)
    TextView vehicleVolume;

    @InjectView(R.id.txt_price)
    TextView price;

    @InjectView(R.id.label_order_number)
    TextView orderNumber;

    @InjectView(R.id.txt_order_deposit_status)
    TextView orderDepositStatus;

    @InjectView(R.id.deposit_layout)
    LinearLayout depositLayout;


    @InjectView(R.id.loading_layout)
    TextView loading;

    @InjectView(R.id.content_layout)
    LinearLayout content;

    /**
     * The three data objects start empty so click handlers have objects to read before the
     * response arrives; `createdOrderInfo`'s callback replaces them.
     */
    private OrderData orderData = new OrderData();
    private NewLoadData loadData = new NewLoadData();
    private ContactData contactData = new ContactData();

    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    /**
     * Stays 0 until `onCreate` reads the intent, and stays 0 if the extra is absent.
     */
    private int orderId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_driver);
        ButterKnife.inject(this);

        setCommonHeaderBarStyle();

        phone.setOnClickListener(this);

        sendMsg.setOnClickListener(this);

        depositLayout.setOnClickListener(this);

        orderId = this.getIntent().getIntExtra("orderId", 0);

        // Started last, after the listeners are set, so the views are wired before any result can
        // be shown.
        createdOrderInfo();

    }

    /**
     * Sets the header title and left margin, hides its action button, and routes its
     * previous-button clicks to this activity's `onClick`.
     */
    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.order_dispatcher_detail_01);

        commonHeaderBar.setHeaderLeftMarin();

        commonHeaderBar.setOnPrevClickListener(this);

        commonHeaderBar.hideActionBtn();
    }

    /**
     * Fills every detail view from `orderData`, `loadData` and `contactData`, so it must run only
     * after the order response is stored (message 0). The fixed Chinese text around the values is
     * part of the displayed labels.
     */
    private void initOrderDetail() {
        origin.setText(loadData.getOrigin());
        dest.setText(loadData.getDestination());
        name.setText(contactData.getName());
        timeAgo.setText(DateUtils.getTimeAgo(orderData.getCreatedTime()) + "成交");

        origin.setText(loadData.getOrigin());
        dest.setText(loadData.getDestination());
        loadDistance.setText("约" + loadData.getDistance() + "公里");

        vehicleLoad.setText("普货 " + loadData.getWeight() + "吨");
        // A volume of 0 hides the volume view; any other value is shown with its unit label.
        if (loadData.getVolume() == 0) {
            vehicleVolume.setVisibility(View.GONE);

        } else {
            vehicleVolume.setText(loadData.getVolume() + "立方");
        }
        // The transportation cost is formatted through `NumberUtil.price` before display.
        price.setText(NumberUtil.price(orderData.getTransportationCost()));

        imageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
        orderNumber.setText(orderData.getSerialNumber());
        // Status values 0 to 4 each set one fixed label, for example 2 sets `冻结中`. Any other value
        // leaves the text as the layout had it.
        switch (orderData.getStatus()) {
            case 0:
                orderDepositStatus.setText("未收取");
                break;
            case 1:
                orderDepositStatus.setText("待支付");
                break;
            case 2:
                orderDepositStatus.setText("冻结中");
                break;
            case 3:
                orderDepositStatus.setText("已退还");
                break;
            case 4:
                orderDepositStatus.setText("已扣留");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The back arrow finishes the activity. The phone button opens a `tel:` URI built from the
     * contact's phone with `ACTION_VIEW`. The message button opens a chat with the contact's uid
     * and name. The deposit row starts the trade lookup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                this.finish();
                break;
            case R.id.btn_phone_call:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + contactData.getPhone())));
                break;
            case R.id.btn_send_msg:
                ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
                break;
            case R.id.deposit_layout:
                directToDeposit();
                break;
            default:
                break;
        }
    }

    private void createdOrderInfo() {
        ApiFactory.loadsApi().createdOrderInfo(orderId,
                new JsonResultHandler<OrderData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<OrderData> dataResult) {
                        // With no data, `orderData` is reset to a new object, while `loadData` and
                        // `contactData` keep their previous values. Message 0 is still sent, so
                        // the loading text is replaced either way.
                        if (dataResult.getData() == null) {
                            orderData = new OrderData();
                        } else {
                            orderData = dataResult.getData(new TypeReference<OrderData>() {
                            });
                            // The load and contact parts are taken from the new order, so the
                            // views and the call and chat buttons show the parties of this order.
                            loadData = orderData.getLoad();
                            contactData = orderData.getContact();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Requests trade data for this order. When the response has no data, nothing happens.
     */
    public void directToDeposit() {
        ApiFactory.paymentApi().trade(orderId,
                new JsonResultHandler<TradeData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<TradeData> dataResult) {
                        if (dataResult.getData() != null) {

                            TradeData tradeData = dataResult.getData(new TypeReference<TradeData>() {
                            });
                            // Attaches whatever `orderData` holds at click time. Before the order
                            // response arrives, that is the empty initial object.
                            tradeData.setOrder(orderData);

                            // status 2 means the deposit was already refunded or detained
                            if (tradeData.getRefundStatus() == 2 ||
                                    tradeData.getDetainedStatus() == 2) {
                                DepositHistoryDetailActivity.actionStart(OrderDriverDetailActivity.this, tradeData);
                            } else {
                                DepositPayerDetailActivity.actionStart(OrderDriverDetailActivity.this, tradeData);
                            }
                        }
                    }
                });
    }

    /**
     * Message 0 fills the views first and only then hides the loading text and shows the content,
     * so the content never appears before it has been filled.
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

}
