/*
 * Shows the current user's past deposit trades in a list with a non-clickable footer, an
 * empty-state layout and a loading label. trades() asks the payment API for the list; its callback
 * swaps in a new tradeDataList and posts TRADES, and the handler then builds or refreshes the
 * adapter and toggles the empty and loading views. The handler touches injected views, so
 * injection in onCreateView must come before any response is handled.
 */
package co.landatec.apps.assistant.deposit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.activity.DepositHistoryDetailActivity;
import co.landatec.apps.assistant.deposit.adapter.DepositTabHistoryAdapter;
import co.landatec.apps.assistant.deposit.event.ui.DepositTabProcessRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.activity.EventBusFragment;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 押金历史列表Fragment
 */
public class DepositTabHistoryFragment extends EventBusFragment {

    @InjectView(R.id.trades)
    ListView trades;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;
    @InjectView(R.id.txt_loading)
    TextView loading;

    // 列表数据
    private List<TradeData> tradeDataList = new ArrayList<TradeData>();
    /**
     * Kept across view recreation so that a rebuilt ListView can be given the same adapter in
     * onCreateView.
     */
    private DepositTabHistoryAdapter historyAdapter;

    private static final int TRADES = 0; // 历史支付请求

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the API callback reaches the views only through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRADES:
                    // The first result builds the adapter; later results replace its contents, so
                    // the list keeps one adapter.
                    if (historyAdapter == null) {
                        historyAdapter = new DepositTabHistoryAdapter(tradeDataList, getActivity());
                        trades.setAdapter(historyAdapter);
                    } else {
                        historyAdapter.replaceAll(tradeDataList);
                    }
                    loading.setVisibility(View.GONE);
                    // Both an empty and a null server result end here with an empty list, which
                    // shows the empty-state layout.
                    if (tradeDataList.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit_tab_history, container, false);
        View footView = inflater.inflate(R.layout.foot_deposit_tab_history, null, false);

        ButterKnife.inject(this, view);

        trades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is used as the index into tradeDataList, so the
                // adapter's item ids must equal list indices.
                TradeData tradeData = tradeDataList.get((int) id);
                DepositHistoryDetailActivity.actionStart(getActivity(), tradeData);
            }
        });

        // 添加页脚
        trades.addFooterView(footView, null, false);
        // The footer was added unselectable, so it never reaches the click listener, and before
        // any setAdapter call, as older ListView versions require; an adapter kept from an earlier
        // view is reattached here.
        if (historyAdapter != null) {
            trades.setAdapter(historyAdapter);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trades();
    }

    /**
     * 交易列表
     */
    private void trades() {
        // The uid, 1000, 0L and 4 pass through unchanged; the processing tab makes the same call
        // with -1 in place of 4.
        ApiFactory.paymentApi().trades(UserController.getUid(), 1000, 0L, 4,
                new JsonResultHandler<List<TradeData>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<TradeData>> dataResult) {
                        // Null data becomes an empty list, so the handler shows the empty view
                        // instead of failing on null.
                        if (dataResult.getData() != null) {
                            tradeDataList = dataResult.getData(new TypeReference<List<TradeData>>() {
                            });
                        } else {
                            tradeDataList = new ArrayList<TradeData>();
                        }
                        handler.sendEmptyMessage(TRADES);
                    }
                });
    }

    /**
     * Reloads the history whenever a DepositTabProcessRefreshEvent is posted; the new results
     * replace the adapter's contents.
     */
    public void onEventMainThread(DepositTabProcessRefreshEvent event) {
        trades();
    }
}
