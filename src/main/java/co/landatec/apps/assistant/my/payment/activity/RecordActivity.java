/*
 * Lists the account's balance records page by page. onCreate sets up a list that can be pulled
 * only from its end and loads the first page; each pull then loads the next page until a short or
 * empty page marks the end. The pull listener and the response callback share the paging state:
 * lastTime holds the update time of the last record received and is sent as the cursor for the
 * next request.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.my.payment.adapter.RecordAdapter;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshBase;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class RecordActivity extends Activity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.list_balances)
    PullToRefreshListView listView;
    ProgressDialog progressDialog;

    private RecordAdapter recordAdapter;
    /**
     * Page size sent with every request and also used to detect the last page.
     */
    private int size = 100;
    /**
     * Cursor for the next page: 0 until a non-empty page arrives, then the updateTime of the last
     * record in the latest page.
     */
    private long lastTime = 0;
    /**
     * Set once a page returns fewer than size records; after that, pulls no longer trigger
     * requests.
     */
    private boolean noMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payment_record);
        // Created once here and reused by every loadBalances call.
        progressDialog = new ProgressDialog(this);
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        recordAdapter = new RecordAdapter(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(recordAdapter);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(final PullToRefreshBase<ListView> refreshView, final PullToRefreshBase.State state, final PullToRefreshBase.Mode direction) {
                // Pull events keep arriving after the end is reached, so this check is what stops
                // further requests.
                if (!noMore) {
                    loadBalances();
                }
            }
        });
        loadBalances();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadBalances() {
        progressDialog.setText("正在加载记录...");
        progressDialog.show();
        int pageSize = size, directedSize = lastTime > 0 ? -size : size;
        ApiFactory.paymentApi().getBalances(size, lastTime, new JsonResultHandler<List<BalanceData>>() {
            @Override
            public void handleJsonData(final JsonDataResult<List<BalanceData>> dataResult) {
                progressDialog.dismiss();
                List<BalanceData> list = dataResult.getData(new TypeReference<List<BalanceData>>() {
                });
                if (!list.isEmpty()) {
                    recordAdapter.addList(list);
                    // For example, a page whose last record has updateTime 1500 makes 1500 the
                    // cursor for the next request.
                    lastTime = list.get(list.size() - 1).getUpdateTime();
                }
                // With size 100, a page of 100 records keeps paging, while a page of 37 or 0 ends
                // it.
                if (list.isEmpty() || list.size() < size)
                    noMore = true;
            }

            @Override
            public void handleJsonError(final JsonErrorResult errorResult) {
                progressDialog.dismiss();
                // On failure the paging state is unchanged, so the next pull retries with the same
                // cursor.
                Util.showToast(RecordActivity.this, "服务器开小差了，请稍后再试");
            }
        });
    }

    private void setCommonHeaderBarStyle() {
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.setHeaderTitle(R.string.my_payment_record);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }
}
