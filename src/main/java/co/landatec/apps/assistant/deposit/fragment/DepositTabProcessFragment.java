/*
 * Shows the current user's ongoing deposit trades under a header of frozen amounts, with a
 * non-clickable footer, an empty-state layout and a loading label. Two independent requests feed
 * it: account(), sent from onCreateView, fills accountData and posts ACCOUNT, while trades(), sent
 * from onViewCreated and on each DepositTabProcessRefreshEvent, replaces tradeDataList and posts
 * TRADES. The handler applies each result to either the header text or the list adapter, so the
 * two results may arrive in either order.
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
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.activity.DepositPayeeDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositPayerDetailActivity;
import co.landatec.apps.assistant.deposit.adapter.DepositTabProcessAdapter;
import co.landatec.apps.assistant.deposit.event.ui.DepositTabProcessRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.lib.activity.EventBusFragment;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 押金处理Fragment
 */
public class DepositTabProcessFragment extends EventBusFragment {

    @InjectView(R.id.trades)
    ListView trades;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;
    @InjectView(R.id.txt_loading)
    TextView loading;

    /**
     * Looked up by hand from the header view, which lies outside the layout that
     * ButterKnife.inject binds.
     */
    TextView vPaidFreeze;
    TextView vCollectedFreeze;

    // 账户数据
    private PaymentAccountData accountData = new PaymentAccountData();

    // 列表数据
    private List<TradeData> tradeDataList = new ArrayList<TradeData>();
    private DepositTabProcessAdapter processAdapter;

    private static final int ACCOUNT = 0; // 账户信息
    private static final int TRADES = 1; // 正在进行的对应押金请求

    /**
     * The two message codes differ, so one handler serves both requests; it runs on the looper of
     * the thread that creates the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACCOUNT:
                    setBalance();
                    break;
                case TRADES:
                    if (processAdapter == null) {
                        processAdapter = new DepositTabProcessAdapter(tradeDataList, getActivity());
                        trades.setAdapter(processAdapter);
                    } else {
                        processAdapter.replaceAll(tradeDataList);
                        // Reattaches a kept adapter when onCreateView has built a fresh ListView,
                        // since onCreateView itself never sets the adapter.
                        if (trades.getAdapter() == null) {
                            trades.setAdapter(processAdapter);
                        }
                    }
                    loading.setVisibility(View.GONE);
                    // Null or empty trade data shows the empty-state layout.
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
        View view = inflater.inflate(R.layout.fragment_deposit_tab_process, container, false);
        View headerView = inflater.inflate(R.layout.header_deposit_frozen_stats, null, false);
        View footView = inflater.inflate(R.layout.foot_deposit_tab_process, null, false);

        ButterKnife.inject(this, view);

        // 添加头部
        trades.addHeaderView(headerView, null, false);
        // The labels must be found before account() runs, because setBalance writes to them. The
        // header and footer are added unselectable and before setAdapter, as older ListView
        // versions require.
        vPaidFreeze = (TextView) headerView.findViewById(R.id.txt_paid_freeze);
        vCollectedFreeze = (TextView) headerView.findViewById(R.id.txt_collected_freeze);

        // 添加页脚
        trades.addFooterView(footView, null, false);

        // Sent on every view creation, so the header totals are reloaded each time the view is
        // rebuilt.
        account();

        trades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so the position is one ahead of the data index; the
                // row id is used as the index instead and must equal it. Rows where the user is
                // neither payer nor collector open nothing.
                TradeData tradeData = tradeDataList.get((int) id);
                // 付款方
                if(tradeData.getPayerId() == UserController.getUid()){
                    DepositPayerDetailActivity.actionStart(getActivity(), tradeData);
                // 收押方
                } else if (tradeData.getCollectorId() == UserController.getUid()){
                    DepositPayeeDetailActivity.actionStart(getActivity(), tradeData);
                }

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trades();
    }

    /**
     * 账户信息
     */
    private void account() {
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(JsonDataResult<PaymentAccountData> dataResult) {
                PaymentAccountData data = dataResult.getData(new TypeReference<PaymentAccountData>() {
                });
                // On null data the previous or default account is kept, yet ACCOUNT is still
                // posted, so the header shows those values.
                if (data != null) {
                    accountData = data;
                }
                handler.sendEmptyMessage(ACCOUNT);
            }
        });
    }

    /**
     * Writes both frozen totals through NumberUtil.price; the header labels must already have been
     * set in onCreateView.
     */
    private void setBalance() {
        vPaidFreeze.setText(NumberUtil.price(accountData.getPaidFreeze()));
        vCollectedFreeze.setText(NumberUtil.price(accountData.getCollectedFreeze()));
    }

    /**
     * 交易列表
     */
    private void trades() {
        // The same call as the history tab's, except that -1 is passed in place of 4; the other
        // arguments pass through unchanged.
        ApiFactory.paymentApi().trades(UserController.getUid(), 1000, 0L, -1,
                new JsonResultHandler<List<TradeData>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<TradeData>> dataResult) {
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
     * Refreshes only the trade list; the header totals stay as they are until the view is
     * recreated.
     */
    public void onEventMainThread(DepositTabProcessRefreshEvent event) {
        trades();
    }

}
