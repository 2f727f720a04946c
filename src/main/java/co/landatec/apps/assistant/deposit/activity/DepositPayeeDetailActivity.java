/*
 * Shows one deposit trade from the receiving side: the payer's avatar, name and vehicle, the fee
 * as a credit, the trade number and the trade's log timeline. actionStart packs the trade under
 * the extra key "tradeData", and onCreate reads it back, splits out the payer contact and vehicle,
 * fills the views in initView and then requests the timeline. The timeline arrives in a callback
 * that stores the list in trades and posts a message. The handler then binds that list to the list
 * view. Clicks go through onClick to dialling, chat, the detain request screen or closing.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.TradeLogData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.deposit.adapter.DepositTradeTimeLineAdapter;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DepositPayeeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that the timeline callback posts and the handler matches.
     */
    private static final int PULL_TIME_LINE = 0;

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.apply_ok)
    Button applyOk;

    @InjectView(R.id.trades)
    ListView vTrades;

    @InjectView(R.id.avatar)
    ImageView avatar;

    @InjectView(R.id.txt_name)
    TextView name;

    @InjectView(R.id.txt_desc)
    TextView desc;

    @InjectView(R.id.txt_trade_no)
    TextView tradeNo;

    @InjectView(R.id.txt_total_fee)
    TextView totalFee;

    @InjectView(R.id.btn_phone_call)
    ImageButton phone;

    @InjectView(R.id.btn_send_msg)
    ImageButton sendMsg;

    private TradeData trade = new TradeData();

    /**
     * Written by the timeline callback, then read by the handler when it binds the adapter.
     */
    private List<TradeLogData> trades = new ArrayList<>();

    private ContactData payer = new ContactData();
    private VehicleData payerVehicle = new VehicleData();

    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    private DepositTradeTimeLineAdapter timeLineAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_detail_payee);
        // Injection must follow setContentView because it looks the fields up in that layout. It
        // must also come before the listener calls below, which use the injected views.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        applyOk.setOnClickListener(this);
        phone.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        // The trade must be read before initView and timeLine run, since both use it and the payer
        // objects taken from it.
        trade = getIntent().getParcelableExtra("tradeData");
        payer = trade.getPayer();
        payerVehicle = trade.getPayerVehicle();
        initView();
        timeLine();
    }

    /**
     * Stores the trade under the same key that onCreate reads, so any other way of starting this
     * screen has to use that key too.
     */
    public static void actionStart(Context context, TradeData tradeData){
        Intent intent = new Intent(context,DepositPayeeDetailActivity.class);
        intent.putExtra("tradeData",tradeData);
        context.startActivity(intent);
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_receive_detail_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        // Back-button clicks reach onClick as prev_btn, where they finish the activity.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    public void initView() {
        imageViewUtils.displayCircleImage(this, payer.getAvatar(), avatar);
        name.setText(payer.getName());
        // Prefixes the formatted fee with a plus sign, so the amount reads as received.
        totalFee.setText("+" + NumberUtil.price(trade.getTotalFee()));
        // Joins the plate number, vehicle type label and length label with slashes; for example, a
        // plate, a type and a length give "plate/type/length".
        desc.setText(payerVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleType(this, payerVehicle.getType()) + "/" + LoadUtils.getVehicleLength(payerVehicle.getLength()));
        tradeNo.setText(trade.getTradeNo());
        // Status 1 disables the detain button and 0 enables it. Any other value leaves the button
        // in whatever state it already had.
        if (trade.getDetainedStatus() == 1) {
            applyOk.setEnabled(false);
        } else if (trade.getDetainedStatus() == 0) {
            applyOk.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_phone_call:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("tel: " + payer.getPhone())));
                break;
            case R.id.btn_send_msg:
                // Opens a chat with the payer by uid and name.
                ChatActivity.actionStart(this, payer.getUid(), payer.getName(), 1);
                break;
            case R.id.apply_ok:
                // Hands the whole trade to the detain request screen.
                DepositApplyDetainActivity.actionStart(this, trade);
                break;
            default:
                break;
        }
    }

    private void timeLine() {
        // Fetches the log entries for this trade number. The result is parsed into TradeLogData
        // items through the type reference, and a null payload becomes an empty list.
        ApiFactory.paymentApi().timeLine(trade.getTradeNo(), new JsonResultHandler<List<TradeLogData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<TradeLogData>> dataResult) {
                if (dataResult.getData() != null) {
                    trades = dataResult.getData(new TypeReference<List<TradeLogData>>() {
                    });
                } else {
                    trades = new ArrayList<>();
                }
                // Posting through the handler moves the view update onto the thread that created
                // the activity, whichever thread runs this callback.
                handler.sendEmptyMessage(PULL_TIME_LINE);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_TIME_LINE:
                    // The first result creates the adapter and attaches it to the list view; any
                    // later result only replaces the adapter's contents.
                    if (timeLineAdapter == null) {
                        timeLineAdapter = new DepositTradeTimeLineAdapter(DepositPayeeDetailActivity.this, trades);
                        vTrades.setAdapter(timeLineAdapter);
                    } else {
                        timeLineAdapter.replaceAll(trades);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
