/*
 * Lists deposit requests from the payment API, with a loading text and an empty state. onCreate
 * binds views, styles the header and calls requests, which calls the API with 1000 and 0L and, in
 * its callback, replaces the requests field and posts PULL_REQUESTS to the handler. The handler
 * creates the adapter on the first result and replaces its contents after that, then sets the
 * loading and empty views. A DepositRequestsRefreshEvent repeats the fetch.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.adapter.DepositRequestsAdapter;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DepositRequestsActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Message code meaning new data is in requests. The handler acts on no other what value.
     */
    private static final int PULL_REQUESTS = 0;

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.deposit_requests)
    ListView vRequests;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;

    @InjectView(R.id.txt_loading)
    TextView loading;

    private DepositRequestsAdapter depositRequestsAdapter;

    /**
     * Replaced as a whole in each API callback and read by the handler once the message arrives.
     */
    private List<RequestData> requests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_requests);
        ButterKnife.inject(this);

        setCommonHeaderBarStyle();
        requests();

    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_request_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        // The activity is the back-button listener. onClick finishes on prev_btn and ignores other
        // ids.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.hideActionBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the creating thread, here the main thread, since
     * the field is set up with the activity. handleMessage therefore updates views there, whatever
     * thread the API callback ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PULL_REQUESTS:
                    // The first result creates and sets the adapter. Later ones, such as after a
                    // refresh event, go through replaceAll, so the list keeps the same adapter.
                    if(depositRequestsAdapter==null){
                        depositRequestsAdapter = new DepositRequestsAdapter(requests, DepositRequestsActivity.this);
                        vRequests.setAdapter(depositRequestsAdapter);
                    }else{
                        depositRequestsAdapter.replaceAll(requests);
                    }

                    // The loading text is hidden after the first result and stays hidden on
                    // refreshes. The empty layout is visible exactly when the list has no
                    // elements.
                    loading.setVisibility(View.GONE);
                    if(requests.isEmpty()){
                        empty.setVisibility(View.VISIBLE);
                    }else{
                        empty.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void requests(){
        ApiFactory.paymentApi().requests(1000, 0L, new JsonResultHandler<List<RequestData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<RequestData>> dataResult) {
                // A null payload becomes an empty list, so the handler never sees null and shows
                // the empty layout.
                if(dataResult.getData()!=null) {
                    requests = dataResult.getData(new TypeReference<List<RequestData>>() {
                    });
                }else{
                    requests = new ArrayList<>();
                }
                handler.sendEmptyMessage(PULL_REQUESTS);
            }
        });
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context, DepositRequestsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fetches the list again, and the handler then refills the existing adapter.
     */
    public void onEventMainThread(DepositRequestsRefreshEvent event){
        //刷新
        requests();
    }

}
