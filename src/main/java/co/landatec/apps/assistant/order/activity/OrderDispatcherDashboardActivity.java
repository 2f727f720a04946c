/*
 * Shows the dispatcher's accepted-order list and four count figures. onCreate binds the views,
 * then starts two separate API calls: dispatcherCount and listAcceptedOrders. Their callbacks only
 * store the result in count or orders and post message 1 or message 0 to mHandler, which does all
 * the view work. Message 0 fills or refreshes the list adapter and toggles the empty layout.
 * Message 1 hides the loading text, pushes the counts into the number views, registers those views
 * with the scroll view and records their window positions. Nothing orders the two replies relative
 * to each other, and each message touches its own set of views.
 */
package co.landatec.apps.assistant.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.OrderCountData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.order.adapter.OrderDispatcherAdapter;
import co.landatec.apps.assistant.widget.ui.MagicScrollView;
import co.landatec.apps.assistant.widget.ui.MagicTextFloatView;
import co.landatec.apps.assistant.widget.ui.MagicTextIntView;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class OrderDispatcherDashboardActivity extends BaseActivity implements
        View.OnClickListener {


    @InjectView(R.id.btn_back)
    ImageButton back;
    @InjectView(R.id.dispatcher_list_view)
    ListView dispatcher;
    @InjectView(R.id.txt_loading)
    TextView loading;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;

    @InjectView(R.id.last_cost)
    MagicTextFloatView lastCost;
    @InjectView(R.id.last_num)
    MagicTextIntView lastNum;
    @InjectView(R.id.total_cost)
    MagicTextFloatView totalCost;
    @InjectView(R.id.total_num)
    MagicTextIntView totalNum;

    @InjectView(R.id.magic_scroll_view)
    MagicScrollView mScrollView;
    @InjectView(R.id.container)
    LinearLayout mContainer;


    /**
     * Each listAcceptedOrders reply replaces this list wholesale. It starts as an empty list, and
     * a reply with no data also resets it to an empty list.
     */
    private List<OrderData> orders = new ArrayList<OrderData>();
    /**
     * Holds a default OrderCountData until a reply carries data. A reply without data keeps the
     * previous value but still posts message 1, so the views redraw with whatever is held.
     */
    private OrderCountData count = new OrderCountData();
    /**
     * The first message 0 creates this adapter, and later replies reuse it through replaceAll.
     */
    private OrderDispatcherAdapter orderDispatcherAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dashboard_dispatcher);
        // Must follow setContentView, because the required lookups need the layout's views to
        // exist.
        ButterKnife.inject(this);
        back.setOnClickListener(this);
        // The row id is cast to int and used as an index into orders. The order id found there is
        // passed to the detail screen.
        dispatcher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderDispatcherDetailActivity.actionStart(OrderDispatcherDashboardActivity.this, orders.get((int) id).getOrderId());
            }
        });
        // Both requests start here. The counts reply ends the loading state, and the list reply
        // fills the list.
        dispatcherCount();
        listAcceptedOrders();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OrderDispatcherDashboardActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void listAcceptedOrders() {
        ApiFactory.loadsApi()
                .listAcceptedOrders(0L, new JsonResultHandler<List<OrderData>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<OrderData>> dataResult) {
                        // A missing payload becomes an empty list, which later makes the empty
                        // layout visible.
                        if (dataResult.getData() == null) {
                            orders = new ArrayList<OrderData>();
                        } else {
                            orders = dataResult.getData(new TypeReference<List<OrderData>>() {
                            });
                        }
                        // The callback only stores data; all view updates go through mHandler as
                        // message 0.
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Copies the four count values into their views, then calls AddListener on mScrollView for
     * each view. This runs on every message 1, so each counts reply calls AddListener again for
     * all four views.
     */
    private void initCount() {
        lastCost.setValue(count.getLastCost());
        lastNum.setValue(count.getLastNum());
        totalCost.setValue(count.getTotalCost());
        totalNum.setValue(count.getTotalNum());

        mScrollView.AddListener(lastCost);
        mScrollView.AddListener(lastNum);
        mScrollView.AddListener(totalCost);
        mScrollView.AddListener(totalNum);
    }

    public void dispatcherCount() {
        ApiFactory.loadsApi()
                .dispatcherOrderCount(new JsonResultHandler<OrderCountData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<OrderCountData> dataResult) {
                        if (dataResult.getData() != null) {
                            count = dataResult.getData(new TypeReference<OrderCountData>() {
                            });
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, here the main thread. That is why handleMessage can safely touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:


                    // The first reply wraps orders in a new adapter and attaches it to the list.
                    // Later replies pass the new list to replaceAll instead.
                    if (orderDispatcherAdapter == null) {
                        orderDispatcherAdapter = new OrderDispatcherAdapter(OrderDispatcherDashboardActivity.this, orders);
                        dispatcher.setAdapter(orderDispatcherAdapter);
                    } else {
                        orderDispatcherAdapter.replaceAll(orders);
                    }
                    // The empty layout shows exactly when the latest list has no orders. For
                    // example, a null payload gives an empty list, and the layout shows.
                    if (orders.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    loading.setVisibility(View.GONE);
                    initCount();
                    mContainer.getMeasuredHeight();
                    // Runs after initCount has set the values. Each number view gets its current
                    // vertical window position through setLocHeight, and sendScroll is called only
                    // after all four are recorded.
                    onMeasureTxt(lastCost);
                    onMeasureTxt(lastNum);
                    onMeasureTxt(totalCost);
                    onMeasureTxt(totalNum);
                    mScrollView.sendScroll(1, 0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A two-element buffer shared by both onMeasureTxt overloads. getLocationInWindow writes x
     * into index 0 and y into index 1, and only y is passed on.
     */
    int[] location = new int[2];

    /**
     * This overload handles the float views. The int-view overload below has the same body.
     */
    private void onMeasureTxt(MagicTextFloatView T) {
        T.getLocationInWindow(location);
        T.setLocHeight(location[1]);
    }

    private void onMeasureTxt(MagicTextIntView T) {
        T.getLocationInWindow(location);
        T.setLocHeight(location[1]);
    }

}
