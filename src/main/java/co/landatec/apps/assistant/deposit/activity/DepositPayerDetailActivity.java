/*
 * Shows one deposit trade from the paying side: the collector's avatar and name, the fee as a
 * debit, the load route and weight when the trade has an order, the trade number and the log
 * timeline. actionStart packs the trade under "tradeData". onCreate reads it, takes the collector
 * and, if there is one, the order's load, then fills the views and requests the timeline. The
 * timeline callback stores the list and posts a message, and the handler binds it to the list
 * view. onClick dispatches back, dialling, chat and the refund request screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.TradeLogData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.deposit.adapter.DepositTradeTimeLineAdapter;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DepositPayerDetailActivity extends BaseActivity implements View.OnClickListener {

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

    private ContactData collector = new ContactData();
    /**
     * Set to null in onCreate when the trade has no order, and initView checks it before use.
     */
    private NewLoadData load = new NewLoadData();

    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    private DepositTradeTimeLineAdapter timeLineAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_detail_payer);
        // Must follow setContentView, which supplies the views being looked up, and must come
        // before the listener calls that use them.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        applyOk.setOnClickListener(this);
        phone.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        // Read before the collector and load are taken from it, and before initView and timeLine
        // use it.
        trade = getIntent().getParcelableExtra("tradeData");
        collector = trade.getCollector();
        // An order is optional: without one, load becomes null and initView hides the description
        // row.
        if (trade.getOrder() != null){
            load = trade.getOrder().getLoad();
        }else {
            load = null;
        }
        initView();
        timeLine();
    }

    /**
     * Stores the trade under the key that onCreate reads back.
     */
    public static void actionStart(Context context, TradeData tradeData){
        Intent intent = new Intent(context,DepositPayerDetailActivity.class);
        intent.putExtra("tradeData",tradeData);
        context.startActivity(intent);
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_receive_detail_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        // Back-button clicks arrive in onClick as prev_btn, where they finish the activity.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    public void initView() {
        imageViewUtils.displayCircleImage(this, collector.getAvatar(), avatar);
        name.setText(collector.getName());
        // Prefixes the formatted fee with a minus sign, so the amount reads as paid out.
        totalFee.setText("-" + NumberUtil.price(trade.getTotalFee()));
        if (load != null) {
            // Builds origin, a dash and destination, then a fixed cargo label and the weight with
            // its unit; for example, origin A, destination B and weight 10 give "A-B/普货10吨".
            desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + load.getWeight() + "吨");
        }else {
            // No load attached to the order: hide the whole description row
            ((LinearLayout)desc.getParent()).setVisibility(View.GONE);
        }
        tradeNo.setText(trade.getTradeNo());
        // Refund status 1 disables the refund button and 0 enables it. Any other value leaves the
        // button as it was.
        if (trade.getRefundStatus() == 1) {
            applyOk.setEnabled(false);
        } else if (trade.getRefundStatus() == 0) {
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
                        Uri.parse("tel: " + collector.getPhone())));
                break;
            case R.id.btn_send_msg:
                // Opens a chat with the collector by uid and name.
                ChatActivity.actionStart(this, collector.getUid(), collector.getName(), 1);
                break;
            case R.id.apply_ok:
                // Hands the whole trade to the refund request screen.
                DepositApplyRefundActivity.actionStart(this, trade);
                break;
            default:
                break;
        }
    }

    private void timeLine() {
        // Requests the log entries for this trade number. The payload is parsed into TradeLogData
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
                // Handing off through the handler runs the binding on the thread that built the
                // activity, which need not be the thread running this callback.
                handler.sendEmptyMessage(PULL_TIME_LINE);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_TIME_LINE:
                    // The first result creates the adapter and attaches it to the list view; any
                    // later result only swaps the adapter's contents.
                    if (timeLineAdapter == null) {
                        timeLineAdapter = new DepositTradeTimeLineAdapter(DepositPayerDetailActivity.this, trades);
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
