/*
 * Lists the loads the current user has applied for. onCreate styles the header and calls
 * listMyApply. Its API callback replaces applyLoads and posts message 0 to mHandler, which builds
 * the adapter on the first result or swaps in the new rows later, hides the loading text and shows
 * the empty layout when nothing came back. The adapter's refresh callback reruns listMyApply, and
 * tapping a row opens its detail only for verified users.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.adapter.PublishLoadsAdapter;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请Activity
 */
public class LoadMyApplyActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.myApplies)
    ListView myApplies;
    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty;
    @InjectView(R.id.txt_loading)
    TextView myLoading;

    private PublishLoadsAdapter publishLoadsAdapter;
    private List<NewLoadData> applyLoads = new ArrayList<NewLoadData>();

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views whatever thread delivers the API callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // applyLoads points to a new list after each fetch, so later results are
                    // handed over with replaceAll.
                    if(publishLoadsAdapter == null){
                        publishLoadsAdapter = new PublishLoadsAdapter(LoadMyApplyActivity.this,
                                applyLoads, new PublishLoadsAdapter.PublishLoadsAdapterListener() {

                            @Override
                            public void refresh() {
                                listMyApply();
                            }
                        });
                        myApplies.setAdapter(publishLoadsAdapter);
                    }else{
                        publishLoadsAdapter.replaceAll(applyLoads);
                    }

                    // The loading text is hidden on every result. The empty layout shows only for
                    // an empty list, which includes a null response.
                    myLoading.setVisibility(View.GONE);
                    if (applyLoads.isEmpty()) {
                        myEmpty.setVisibility(View.VISIBLE);
                    } else {
                        myEmpty.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_my_apply);
        ButterKnife.inject(this);

        setCommonHeaderBarStyle();
        listMyApply();

        myApplies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless getVerified returns 1.
                if (UserController.getVerified() == 1) {
                    // The row id reported by the adapter is used as the index into applyLoads.
                    NewLoadData newLoadData = applyLoads.get((int)id);
                    LoadDetailActivity.actionStartForResult(LoadMyApplyActivity.this,
                            newLoadData.getLoadId(), 0);
                }
            }
        });
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_green));
        commonHeaderBar.setHeaderTitle(R.string.my_apply_01);
        commonHeaderBar.setHeaderLeftMarin();
        // The back button is routed to onClick, which finishes on R.id.prev_btn.
        commonHeaderBar.setOnPrevClickListener(this);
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

    public void listMyApply() {
    	ApiFactory.loadsApi().listMyApply(new JsonResultHandler<List<NewLoadData>>() {

    		 @Override
             public void handleJsonData(JsonDataResult<List<NewLoadData>> dataResult) {
    			 // A null payload becomes an empty list, so the handler shows the empty layout
    			 // instead of failing on the size check.
    			 if(dataResult.getData() != null) {
                     applyLoads = dataResult.getData(new TypeReference<List<NewLoadData>>(){});
                 } else {
                     applyLoads = new ArrayList<NewLoadData>();
                 }
    			 // No UI work is done here; the handler applies the new list on the main thread.
    			 mHandler.sendEmptyMessage(0);
              }
    	});
    }

    /**
     * Starts the screen with no extras, since everything it shows comes from listMyApply.
     */
    public static void actionStart(Context packageContext) {
        Intent intent = new Intent(packageContext, LoadMyApplyActivity.class);
        packageContext.startActivity(intent);
    }
}
