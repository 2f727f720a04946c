/*
 * Shows a driver's order dashboard: a list of created orders and four figures for last and total
 * cost and count. `onCreate` binds the views and starts two API requests. Each callback stores its
 * result in a field (`orders` or `count`) and posts a message to `mHandler`, which does all the
 * view updates. Message 0 fills or refreshes the list and toggles the empty view. Message 1 hides
 * the loading text, writes the counts into the four number views, registers them with the scroll
 * view and records their window positions. Tapping a row opens the detail screen for that order,
 * and the back button finishes the activity.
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
import co.landatec.apps.assistant.order.adapter.OrderDriverAdapter;
import co.landatec.apps.assistant.widget.ui.MagicScrollView;
import co.landatec.apps.assistant.widget.ui.MagicTextFloatView;
import co.landatec.apps.assistant.widget.ui.MagicTextIntView;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class OrderDriverDashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the dashboard with no extras; it loads everything it shows itself.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OrderDriverDashboardActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.btn_back)
    ImageButton back;

    @InjectView(R.id.driver_list_view)
    ListView driver;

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
     * Created on the first list result and reused after that, so later results refresh the same
     * adapter.
     */
    private OrderDriverAdapter orderDriverAdapter;

    /**
     * Replaced as a whole by each list callback. The row-click handler reads from it, so it must
     * hold the same orders the adapter shows.
     */
    private List<OrderData> orders = new ArrayList<OrderData>();

    /**
     * Keeps default values until `driverCount` returns data, and keeps its old values if a
     * response has no data.
     */
    private OrderCountData count = new OrderCountData();

    /**
     * Shared buffer for `getLocationInWindow`; index 1 receives the view's y coordinate in the
     * window.
     */
    int[] location = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dashboard_driver);
        ButterKnife.inject(this);

        back.setOnClickListener(this);

        driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id, not the position, as the index into `orders`. It picks the
                // tapped order only when the adapter's item ids equal list indices.
                OrderDriverDetailActivity.actionStart(OrderDriverDashboardActivity.this, orders.get((int) id).getOrderId());
            }
        });

        // Each result comes back through its own handler message, so the list and the counts can
        // be shown in whichever order they arrive.
        driverCount();
        listCreatedOrders();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    public void listCreatedOrders() {
        ApiFactory.loadsApi().listCreatedOrders(0L,
                new JsonResultHandler<List<OrderData>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<OrderData>> dataResult) {
                        // A response with no data becomes an empty list. That way message 0 still
                        // runs and shows the empty view, instead of calling `isEmpty` on a null
                        // list.
                        if (dataResult.getData() == null) {
                            orders =new ArrayList<OrderData>();
                        } else {
                            orders = dataResult.getData(new TypeReference<List<OrderData>>() {
                            });
                        }
                        // Hands the update to `mHandler`, so the adapter and views change on the
                        // handler's thread rather than in the callback.
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Copies the four counts into their views, then adds each view as a listener of the scroll
     * view. The views must already hold their values before they are measured in message 1.
     */
    private void initCount(){
        lastCost.setValue(count.getLastCost());
        lastNum.setValue(count.getLastNum());
        totalCost.setValue(count.getTotalCost());
        totalNum.setValue(count.getTotalNum());


        mScrollView.AddListener(lastCost);
        mScrollView.AddListener(lastNum);
        mScrollView.AddListener(totalCost);
        mScrollView.AddListener(totalNum);


    }

    public void driverCount() {
        ApiFactory.loadsApi().driverOrderCount(
                new JsonResultHandler<OrderCountData>() {
                    @Override
                    public void handleJsonData(JsonDataResult<OrderCountData> dataResult) {

                        // With no data, `count` keeps its current values, but message 1 is still
                        // sent so the loading text goes away.
                        if (dataResult.getData() != null) {
                            count = dataResult.getData(new TypeReference<OrderCountData>() {
                            });
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }

    // 0: order list loaded, 1: order counts loaded
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The first list result builds the adapter around `orders`; later results pass
                    // the new list to `replaceAll`.
                    if (orderDriverAdapter == null) {
                        orderDriverAdapter = new OrderDriverAdapter(OrderDriverDashboardActivity.this, orders);
                        driver.setAdapter(orderDriverAdapter);
                    } else {
                        orderDriverAdapter.replaceAll(orders);
                    }
                    // Example: a response with zero orders makes the empty layout visible; one or
                    // more orders hide it.
                    if (orders.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Only the counts response hides the loading text; the list response leaves it
                    // as it is.
                    loading.setVisibility(View.GONE);
                    initCount();

                    int containerHeight = mContainer.getMeasuredHeight();
                    // Positions are read after `initCount` has set the values, and before
                    // `sendScroll`, so the scroll view works with the stored y values.
                    onMeasureTxt(lastCost);
                    onMeasureTxt(lastNum);
                    onMeasureTxt(totalCost);
                    onMeasureTxt(totalNum);
                    // Called once, after all four `setLocHeight` calls, so the registered views
                    // already have their positions.
                    mScrollView.sendScroll(1,0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Two overloads do the same thing for the two view types: store the view's window y coordinate
     * through `setLocHeight`. Both reuse the shared `location` buffer.
     */
    private void onMeasureTxt(MagicTextFloatView txt) {
        txt.getLocationInWindow(location);
        txt.setLocHeight(location[1]);

    }

    private void onMeasureTxt(MagicTextIntView txt) {
        txt.getLocationInWindow(location);
        txt.setLocHeight(location[1]);
    }
}
