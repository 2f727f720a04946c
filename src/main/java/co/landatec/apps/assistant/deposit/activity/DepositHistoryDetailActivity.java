/*
 * Shows the final outcome of one deposit trade passed in through the launching intent: the status
 * text, the amount, the counterpart's avatar and name, the load's route and the trade number, plus
 * a time line of trade log entries. onCreate binds the views, reads the TradeData extra, takes the
 * load from its order, fills the views in initView and then starts the time line request. The
 * request's callback stores the log list in trades and posts a message to a Handler, which fills
 * the list. The call and message buttons act on the counterpart that initView stores in collector.
 */
package co.landatec.apps.assistant.deposit.activity;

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
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DepositHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.txt_final_status)
    TextView finalStatus;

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

    @InjectView(R.id.txt_sur_plus_message)
    TextView surPlusMessgae;

    private DepositTradeTimeLineAdapter timeLineAdapter;

    /**
     * These defaults are replaced in onCreate by the intent extra. collector is reassigned in
     * initView, and load becomes the order's load or null.
     */
    private TradeData trade = new TradeData();
    private List<TradeLogData> trades = new ArrayList<>();
    private ContactData collector = new ContactData();
    private NewLoadData load = new NewLoadData();
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int PULL_TIME_LINE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.inject so the views exist. Both must run
        // before the header styling and listener setup, because those steps dereference the
        // injected fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_detail_history);
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        phone.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        // The activity expects this extra under the key actionStart uses. trade is dereferenced
        // straight away, so it must be present.
        trade = getIntent().getParcelableExtra("tradeData");
        // A trade without an order leaves load null, and initView then hides the description row.
        if (trade.getOrder() != null) {
            load = trade.getOrder().getLoad();
        } else {
            load = null;
        }
        // initView runs first, so collector is set before any click can use it. The time line
        // request then needs only trade's number.
        initView();
        timeLine();
    }

    /**
     * Puts the trade into the intent under the same key onCreate reads, then starts the activity
     * from the given context.
     */
    public static void actionStart(Context context, TradeData tradeData) {
        Intent intent = new Intent(context, DepositHistoryDetailActivity.class);
        intent.putExtra("tradeData", tradeData);
        context.startActivity(intent);
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_receive_detail_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        // The header's back button reports to onClick. There its prev_btn id finishes the
        // activity.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    public void initView() {
        // The texts depend on the viewer's side. If the current user paid the deposit, the
        // counterpart is the collector, the refund colour is light black and a detained amount
        // shows with "-". Otherwise the counterpart is the payer and a detained amount shows with
        // "+".
        if (trade.getPayerId() == UserController.getUid()) {
            if (trade.getRefundStatus() == 2) {
                finalStatus.setText("对方已返还保证金");
                totalFee.setText(NumberUtil.price(trade.getRefundFee()));
                totalFee.setTextColor(getResources().getColor(R.color.light_black));
                // The difference is what was not refunded. For example, a total of 500 and a
                // refund of 300 give 200, shown with NumberUtil.price as the withheld remainder. A
                // refund equal to the total gives 0, and the remainder line is hidden.
                double surplus = trade.getTotalFee() - trade.getRefundFee();
                if (surplus > 0) {
                    surPlusMessgae.setText("差额" + NumberUtil.price(surplus) + "元已扣留");
                } else {
                    surPlusMessgae.setVisibility(View.GONE);
                }
            }
            // This check runs after the refund check. If both statuses are 2, the detained texts
            // overwrite the refund texts.
            if (trade.getDetainedStatus() == 2) {
                finalStatus.setText("已被对方扣留保证金");
                totalFee.setText("-" + NumberUtil.price(trade.getDetainedFee()));
                totalFee.setTextColor(getResources().getColor(R.color.dashboard_green));
                // For example, a total of 500 and a detained amount of 500 give 0, so the
                // remainder line is hidden. A detained amount of 100 leaves 400 reported as
                // returned.
                double surplus = trade.getTotalFee() - trade.getDetainedFee();
                if (surplus > 0) {
                    surPlusMessgae.setText("差额" + NumberUtil.price(surplus) + "元已退还");
                } else {
                    surPlusMessgae.setVisibility(View.GONE);
                }
            }
            // The payer is shown the collector, and the call, message, avatar and name all use
            // that contact.
            collector = trade.getCollector();
        } else {
            if (trade.getRefundStatus() == 2) {
                finalStatus.setText("已退还对方保证金");
                totalFee.setText(NumberUtil.price(trade.getRefundFee()));
                totalFee.setTextColor(getResources().getColor(R.color.light_black));
                double surplus = trade.getTotalFee() - trade.getRefundFee();
                if (surplus > 0) {
                    surPlusMessgae.setText("差额" + NumberUtil.price(surplus) + "元已扣留");
                } else {
                    surPlusMessgae.setVisibility(View.GONE);
                }
            }
            if (trade.getDetainedStatus() == 2) {
                finalStatus.setText("已扣留对方保证金");
                totalFee.setText("+" + NumberUtil.price(trade.getDetainedFee()));
                totalFee.setTextColor(getResources().getColor(R.color.dashboard_red));
                double surplus = trade.getTotalFee() - trade.getDetainedFee();
                if (surplus > 0) {
                    surPlusMessgae.setText("差额" + NumberUtil.price(surplus) + "元已退还");
                } else {
                    surPlusMessgae.setVisibility(View.GONE);
                }
            }
            // The non-paying side is shown the payer as its counterpart.
            collector = trade.getPayer();
        }
        imageViewUtils.displayCircleImage(this, collector.getAvatar(), avatar);
        name.setText(collector.getName());
        // Shows origin, destination and weight in tonnes on one line. Without a load, the parent
        // LinearLayout is hidden, so the whole row disappears, not just the text.
        if (load != null) {
            desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + load.getWeight() + "吨");
        } else {
            ((LinearLayout) desc.getParent()).setVisibility(View.GONE);
        }
        tradeNo.setText(trade.getTradeNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_phone_call:
                // ACTION_VIEW with a tel URI opens the dialer with the counterpart's number. It
                // does not place the call directly.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + collector.getPhone())));
                break;
            case R.id.btn_send_msg:
                // Opens a chat with the counterpart's uid and name, the same contact initView
                // chose.
                ChatActivity.actionStart(this, collector.getUid(), collector.getName(), 1);
                break;
            case R.id.apply_ok:
                DepositApplyRefundActivity.actionStart(this, trade);
                break;
            default:
                break;
        }
    }

    private void timeLine() {
        // The request runs asynchronously. The callback only stores the result and signals the
        // handler, and the list is updated from handleMessage.
        ApiFactory.paymentApi().timeLine(trade.getTradeNo(), new JsonResultHandler<List<TradeLogData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<TradeLogData>> dataResult) {
                // A null payload becomes an empty list, so the adapter always receives a non-null
                // list.
                if (dataResult.getData() != null) {
                    trades = dataResult.getData(new TypeReference<List<TradeLogData>>() {});
                } else {
                    trades = new ArrayList<>();
                }
                handler.sendEmptyMessage(PULL_TIME_LINE);
            }
        });
    }

    // Updates the time line list on the main thread after the trade log has been loaded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_TIME_LINE:
                    // The first message creates the adapter and attaches it to the list. Any later
                    // message reuses it and replaces all of its items with the latest trades.
                    if (timeLineAdapter == null) {
                        timeLineAdapter = new DepositTradeTimeLineAdapter(DepositHistoryDetailActivity.this, trades);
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
