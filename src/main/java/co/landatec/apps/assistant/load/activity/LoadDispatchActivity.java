/*
 * Shows one load's details to its dispatcher, with tabs for drivers and recommended vehicles, and
 * keeps them current from the server. actionStart passes the load as a parcelable under
 * "newLoadVo". onCreate reads it, binds the views, fills the header, starts two asynchronous
 * requests and builds the two tab fragments. The request callbacks store their results in
 * newLoadData and pushCount, then post message 1 or 2 to mHandler, which redraws the header or the
 * receiver count. onResume and the apply and refresh events call loadInfo again, so the header is
 * rebuilt whenever the load may have changed.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ForwardingActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.event.ui.LoadApplyEvent;
import co.landatec.apps.assistant.load.event.ui.LoadPushSendEvent;
import co.landatec.apps.assistant.load.event.ui.LoadRecommendVehicleRefreshEvent;
import co.landatec.apps.assistant.load.fragment.DispatchTabDriversFragment;
import co.landatec.apps.assistant.load.fragment.DispatchTabVehiclesFragment;
import co.landatec.apps.assistant.main.adapter.FragmentTabAdapter;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.custom.DynamicPopupWindowView;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LoadDispatchActivity extends EventBusFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.apply_list_view)
    ListView applyList;

    @InjectView(R.id.txt_origin)
    TextView origin;

    @InjectView(R.id.txt_dest)
    TextView dest;

    @InjectView(R.id.txt_vehicle_length)
    TextView vehicleLength;

    @InjectView(R.id.txt_vehicle_type)
    TextView vehicleType;

    @InjectView(R.id.txt_load_weight)
    TextView loadWeight;

    @InjectView(R.id.txt_load_volume)
    TextView loadVolume;

    @InjectView(R.id.txt_time_ago)
    TextView ago;

    @InjectView(R.id.txt_loading)
    TextView loading;

    @InjectView(R.id.layout_empty)
    LinearLayout empty;

    @InjectView(R.id.txt_load_status)
    TextView loadStatus;

    @InjectView(R.id.txt_receiver_count)
    TextView vPushCount;

    @InjectView(R.id.dispatch_tabs)
    RadioGroup dispatchTabs;

    @InjectView(R.id.tab_rb_a)
    RadioButton driverTab;
    @InjectView(R.id.tab_rb_b)
    RadioButton vehicleTab;

    @InjectView(R.id.txt_load_desc)
    TextView loadDesc;

    @InjectView(R.id.load_desc_container)
    LinearLayout loadDescContainer;

    /**
     * Starts as the copy from the intent and is replaced by each loadInfo response, so header code
     * reads the latest value. The tab fragments and the more menu keep working from the intent
     * copy.
     */
    private NewLoadData newLoadData;

    /**
     * Built only when the load's status was 1 at creation, which is also the only case in which
     * the more button is wired to this activity.
     */
    private PopupWindow popupWindow;

    private FragmentTabAdapter tabAdapter;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_dispatch);
        ButterKnife.inject(this);
        // Everything after this line reads newLoadData, so the intent must carry the load under
        // this key; actionStart puts it there.
        newLoadData = getIntent().getParcelableExtra("newLoadVo");
        setCommonHeaderBarStyle();
        initLoadDispatcherHeader();
        loadInfo();
        getPushCountByLoad();
        initTab();
    }

	@Override
	public void onResume() {
		super.onResume();
		// onCreate already calls loadInfo, so the first start sends two identical requests. Each
		// later resume sends one, refreshing the data after returning from other screens.
		loadInfo();
	}
    public static void actionStart(Context context, NewLoadData newLoadData) {
        Intent intent = new Intent(context, LoadDispatchActivity.class);
        intent.putExtra("newLoadVo", newLoadData);
        context.startActivity(intent);
    }

    public void setCommonHeaderBarStyle() {
    	commonHeaderBar.setHeaderTitle(R.string.load_dispatch_published);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_blue));
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();

        // The status is checked once, against the intent copy. A later refresh that changes the
        // status does not add or remove the more menu.
        if(newLoadData.getStatus() == 1) {
            commonHeaderBar.moreBtn.setOnClickListener(this);
            commonHeaderBar.moreEnable();
            initPopupWindow();
        }
    }

    public void initLoadDispatcherHeader(){
        // Only the first of the comma-separated lengths is shown: "4.2,6.8" gives 4.2. An empty
        // first entry, as in ",6.8", is parsed as 0.
        String[] lens = newLoadData.getVehicleLength().split(",");
    	origin.setText(newLoadData.getOrigin());
        dest.setText(newLoadData.getDestination());
        vehicleLength.setText(LoadUtils.getVehicleLength(Float.parseFloat(TextUtils.isEmpty(lens[0])?"0":lens[0])));
         // Type -1 hides the type label. Weight and volume below are likewise hidden when they are
         // not positive.
         if(newLoadData.getVehicleType() != -1){
            String vehicleTypeStr = LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        }else{
            vehicleType.setVisibility(View.GONE);
        }
        if(newLoadData.getWeight()>0){
            loadWeight.setVisibility(View.VISIBLE);
            loadWeight.setText("普货 "+LoadUtils.getVehicleWeight((float)newLoadData.getWeight()));
        }else{
            loadWeight.setVisibility(View.GONE);
        }
        if(newLoadData.getVolume()>0){
            loadVolume.setVisibility(View.VISIBLE);
            loadVolume.setText(LoadUtils.getVehicleVolume((float) newLoadData.getVolume()));
        }else{
            loadVolume.setVisibility(View.GONE);
        }
        ago.setText(DateUtils.getTimeAgo(newLoadData.getCreatedTime()));
        driverTab.setText("抢单司机 ("+newLoadData.getVieNum()+")");
        vehicleTab.setText("推荐车源 ("+newLoadData.getMatchNum()+")");

        // The container is only ever made visible here. With an empty description it keeps
        // whatever visibility the layout gives it, and once shown it stays shown across refreshes.
        if(!TextUtils.isEmpty(newLoadData.getLoadDesc())) {
            loadDescContainer.setVisibility(View.VISIBLE);
            loadDesc.setText("备注:" + newLoadData.getLoadDesc());
        }
        initViewByLoadStatus();
    }

    /**
     * Status 1 gets the published title, a green label and the creation time. Status 2 gets the
     * closed title, a red label and the update time, overriding the time the caller just set. Any
     * other status leaves the title, label and time as they were.
     */
    public void initViewByLoadStatus() {
        if(newLoadData.getStatus() == 1) {
            commonHeaderBar.setHeaderTitle(R.string.load_dispatch_published);
            loadStatus.setText(R.string.load_dispatch_04);
            loadStatus.setTextColor(getResources().getColor(R.color.light_green));
            ago.setText(DateUtils.getTimeAgo(newLoadData.getCreatedTime()));
        } else if (newLoadData.getStatus() == 2) {
            commonHeaderBar.setHeaderTitle(R.string.load_dispatch_closed);
            loadStatus.setText(R.string.load_dispatch_05);
            loadStatus.setTextColor(getResources().getColor(R.color.light_red));
            ago.setText(DateUtils.getTimeAgo(newLoadData.getUpdateTime()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                // A dashboard is started first when the activity manager tracks none, so finishing
                // this screen still leaves a dashboard to return to.
                if(MainApplication.getInstance().getActivityManager().getActivity(LoadsDashboardActivity.class) == null) {
                    LoadsDashboardActivity.actionStart(LoadDispatchActivity.this);
                }
                finish();
                break;
            case R.id.more_btn:
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    private void initPopupWindow() {
        popupWindow = new DynamicPopupWindowView(this)
        .addItem(R.id.close_loads, getString(R.string.load_dispatch_02), new DynamicPopupWindowView.DynamicPopupWindowViewListener() {
            @Override
            public void onClickListener() {
                // The listener reads the popupWindow field, which is assigned when popupMaker
                // returns, before any item can be clicked. The screen finishes only once the close
                // request's result arrives.
                popupWindow.dismiss();
                ApiFactory.loadsApi().closeLoads(newLoadData.getLoadId(), new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        finish();
                    }
                });
            }
        }).addItem(R.id.load_forward, "转发", new DynamicPopupWindowView.DynamicPopupWindowViewListener() {
            @Override
            public void onClickListener() {
                popupWindow.dismiss();
                // Serializes newLoadData as it stands at click time, so a load that has been
                // refreshed is forwarded with its latest fields.
                ForwardingActivity.actionStart(LoadDispatchActivity.this, 62,
                        JSON.toJSONString(newLoadData),
                        true
                );
            }
        }).popupMaker();
    }

    private void loadInfo() {
            ApiFactory.loadsApi().loadInfoWithDispatcher(newLoadData.getLoadId(), new JsonResultHandler<NewLoadData>() {
                @Override
                public void handleJsonData(JsonDataResult<NewLoadData> dataResult) {
                	// A missing data payload replaces the load with an empty NewLoadData rather
                	// than keeping the previous one, and the header is then redrawn from that
                	// empty object.
                	if(dataResult.getData()==null){
                		newLoadData=new NewLoadData();
                	}else{
                       newLoadData = dataResult.getData(new TypeReference<NewLoadData>(){});
                	}
                    // The view update goes through mHandler instead of running here, so it happens
                    // on the thread whose looper the handler uses.
                    mHandler.sendEmptyMessage(1);
                }
            });
    }

    private void getPushCountByLoad() {      
        ApiFactory.loadsApi().getPushCountByLoad (newLoadData.getLoadId(), new JsonResultHandler<NewLoadData>() {
            @Override
            public void handleJsonData(JsonDataResult<NewLoadData> dataResult) {
                // pushCount is written here and read when message 2 is handled. The message is
                // sent only after the write.
                pushCount = dataResult.getIntValue("count");
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private int pushCount;

    private void initTab(){
        // Both fragments get the load as read from the intent, before any loadInfo response.
        fragmentList.add(new DispatchTabDriversFragment(newLoadData));
        fragmentList.add(new DispatchTabVehiclesFragment(newLoadData));
        dispatchTabs = (RadioGroup) findViewById(R.id.dispatch_tabs);
        // The adapter receives the fragment list, the container id tab_content and the radio
        // group. The findViewById above returns the same group the injector already set.
        tabAdapter = new FragmentTabAdapter(this, fragmentList, R.id.tab_content, dispatchTabs);

    }
    /**
     * Created in a field initializer while the activity is constructed on the main thread. The
     * no-argument Handler is therefore bound to the main looper, and handleMessage can touch
     * views. Message 1 rebuilds the whole header from newLoadData; message 2 writes the count as
     * text, so 5 becomes "5".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    initLoadDispatcherHeader();
                    break;
                case 2:
                    vPushCount.setText(pushCount+"");
                    break;
            }
        }
    };

    public void onEventMainThread(LoadPushSendEvent event) {
    	if(event.getLoadData().getLoadId() == newLoadData.getLoadId()) {
    	}
    }

    /**
     * Refreshes only for the load shown here, matched by load id; events for other loads are
     * ignored.
     */
    public void onEventMainThread(LoadApplyEvent event) {
    	if(event.getLoadData().getLoadId() == newLoadData.getLoadId()) {
    		loadInfo();
    	}
    }

    /**
     * 刷新
     */
    public void onEventMainThread(LoadRecommendVehicleRefreshEvent event){
    	// Refreshes on every such event, with no load id check.
    	loadInfo();
    }
}
