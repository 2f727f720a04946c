/*
 * Shows loads fetched from the loads API, sorted either by date or by match, and lets a verified
 * user open one load's detail. onCreate binds views, clears the load push flag and styles the
 * header. When the intent carries radar data, it also runs a first fetch. The radio group and the
 * notice bar start later fetches with the chosen sort. Each fetch stores its list in
 * publicLoadDatas and posts a message to mHandler, which builds or updates the adapter and toggles
 * the loading and empty views. A LoadPushReceiveEvent only shows the notice bar, so the user
 * chooses when to reload.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.RadarData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.LoadController;
import co.landatec.apps.assistant.load.adapter.PublishLoadsAdapter;
import co.landatec.apps.assistant.load.event.ui.LoadPushReceiveEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LoadsFinderPushActivity extends EventBusActivity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.txt_loading)
    TextView myLoading;
    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty; // 自定义的空白页面,也可以不用自定义
    /**
     * Replaced as a whole by each fetch result and read by the item click listener and mHandler.
     * It is null until the first result arrives.
     */
    private List<NewLoadData> publicLoadDatas;

    /**
     * Filled in onCreate from the intent's RadarData with vehicle type, origin, destination and
     * pick-up window.
     */
    private NewLoadData fNewLoadData = new NewLoadData();

	@InjectView(R.id.pull_refresh_publish_loads)
	ListView radarListView;
	private PublishLoadsAdapter publishLoadsAdapter;

    @InjectView(R.id.radar_filter)
    RadioGroup radarFilter;
    @InjectView(R.id.btn_time)
    RadioButton time;
    @InjectView(R.id.btn_match)
    RadioButton match;
    private static final int SORT_BY_DATE = 1;
	private static final int SORT_BY_MATCH = 2;
	/**
	 * Sort code reused by the notice reload and the adapter's refresh callback. It starts at
	 * SORT_BY_DATE and follows each radio group change.
	 */
	private int currentSort = SORT_BY_DATE;
    @InjectView(R.id.layout_notice)
    RelativeLayout notice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_finder_push);

	    ButterKnife.inject(this);

        LoadController.getInstance().cleanLoadPushFlag();

        setCommonHeaderBarStyle();

		// Without a "radarData" extra, as with the one-argument actionStart, no fetch runs here.
		// The list stays empty until a radio change or a notice tap.
		RadarData radarData = getIntent().getParcelableExtra("radarData");
		if (radarData != null) {
			fNewLoadData.setVehicleType(radarData.getRadarVehicleType());
			fNewLoadData.setOrigin(radarData.getRadarOrigin());
			fNewLoadData.setDestination(radarData.getRadarDestination());
			fNewLoadData.setPickUpBeginTime(radarData.getRadarBeginTime());
			fNewLoadData.setPickUpEndTime(radarData.getRadarEndTime());
			radarLoads(currentSort, false);
		}

		radarListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
                // Only a user whose verified value is 1 can open a detail; taps from anyone else
                // do nothing. The row id is used as the index into publicLoadDatas.
                if(UserController.getVerified() == 1) {
                    NewLoadData newLoadData = publicLoadDatas.get((int) id);
                    LoadDetailActivity.actionStart(LoadsFinderPushActivity.this, newLoadData.getLoadId());
                }
			}
		});

        radarFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. radarLoads receives the sort directly,
                // so updating currentSort after the call does not change that fetch.
                if (i == time.getId()) {
                    radarLoads(SORT_BY_DATE, false);
                    currentSort = SORT_BY_DATE;
                } else if (i == match.getId()) {
                    radarLoads(SORT_BY_MATCH, false);
                    currentSort = SORT_BY_MATCH;
                }
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice is hidden before the reload, so it comes back only with the next push
                // event.
                notice.setVisibility(View.GONE);
                radarLoads(currentSort, false);
            }
        });
    }

	/**
	 * 设置标题栏样式
	 */
	public void setCommonHeaderBarStyle() {
		commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_green));
		commonHeaderBar.setHeaderTitle(R.string.load_finder_push_01);
		commonHeaderBar.setHeaderLeftMarin();
		// Both header clicks go to onClick, which acts only on the prev_btn id.
		commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.setOnActionClickListener(this);
        commonHeaderBar.setActionText(R.string.load_finder_push_02);
	}

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoadsFinderPushActivity.class);
        context.startActivity(intent);
    }

	public static void actionStart(Context context, RadarData radarData) {
	Intent intent = new Intent(context, LoadsFinderPushActivity.class);
	intent.putExtra("radarData", radarData);
	context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.prev_btn:
            finish();
            break;
		default:
			break;
		}
	}

	/**
	 * The callback stores the list, substituting an empty list when the data is null so mHandler
	 * can always call isEmpty. It then posts message 0 when refresh is true and 1 otherwise. All
	 * view work is left to mHandler.
	 */
	public void radarLoads(final int sort,final boolean refresh ) {
            ApiFactory.loadsApi().radarLoads(sort, new JsonResultHandler<List<NewLoadData>>() {

			@Override
			public void handleJsonData(JsonDataResult<List<NewLoadData>> dataResult) {
                if (dataResult.getData() != null) {
                    publicLoadDatas = dataResult.getData(new TypeReference<List<NewLoadData>>(){});
                }else{
                    publicLoadDatas = new ArrayList<NewLoadData>();
                }
				mHandler.sendEmptyMessage(refresh ? 0 : 1);
			}
		});
	}

    /**
     * A Handler created without a looper binds to the thread that builds the activity, so
     * handleMessage runs there and can update the views.
     */
    private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0, the refresh path, keeps an existing adapter and swaps its data through
			// replaceAll. It creates an adapter only when none exists yet.
			case 0:
				if (publishLoadsAdapter == null) {
					publishLoadsAdapter = new PublishLoadsAdapter(LoadsFinderPushActivity.this, publicLoadDatas, new PublishLoadsAdapter.PublishLoadsAdapterListener() {
                        @Override
                        public void refresh() {
                            radarLoads(currentSort, true);
                        }
                    });
					radarListView.setAdapter(publishLoadsAdapter);
				} else {
					publishLoadsAdapter.replaceAll(publicLoadDatas);
				}
				myLoading.setVisibility(View.GONE);
				if (publicLoadDatas.isEmpty()) {
                    myEmpty.setVisibility(View.VISIBLE);
                }else{
                    myEmpty.setVisibility(View.GONE);
				}
				break;
			// Message 1 always builds a new adapter, so a sort change or a notice reload resets
			// the list. The adapter's refresh callback re-fetches with currentSort as a refresh,
			// which lands in case 0.
			case 1:
				publishLoadsAdapter = new PublishLoadsAdapter(LoadsFinderPushActivity.this,publicLoadDatas,new PublishLoadsAdapter.PublishLoadsAdapterListener() {
                    @Override
                    public void refresh() {
                        radarLoads(currentSort, true);
                    }
                });
				radarListView.setAdapter(publishLoadsAdapter);
				myLoading.setVisibility(View.GONE);
				if (publicLoadDatas.isEmpty()) {
					myEmpty.setVisibility(View.VISIBLE);
				}else{
					myEmpty.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

    /**
     * By EventBus naming, a handler called onEventMainThread is delivered on the main thread. It
     * only shows the notice and does not fetch.
     */
    public void onEventMainThread(LoadPushReceiveEvent event) {
        notice.setVisibility(View.VISIBLE);
    }
}
