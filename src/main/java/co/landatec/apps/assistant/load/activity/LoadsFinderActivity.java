/*
 * Shows freight loads filtered by origin, destination, vehicle type and vehicle length, and keeps
 * that list refreshed. The filter values live in fNewLoadData. Origin and destination come from
 * stored user settings at start and from ChooseDistrictActivity results later. Vehicle type and
 * length come from two grids in a panel. Each filter change, pull gesture or result return sets
 * refreshType and calls listAllLoads. listAllLoads picks an offset and sends the query; its
 * callback merges the page into publicLoadDatas by that request's own mode and posts message 0 to
 * mHandler to redraw. A sequence number lets only the newest request's response count.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.DistrictDao;
import co.landatec.apps.assistant.load.adapter.PublishLoadsAdapter;
import co.landatec.apps.assistant.load.adapter.VehicleLengthAdapter;
import co.landatec.apps.assistant.load.adapter.VehicleTypeAdapter;
import co.landatec.apps.assistant.load.event.ui.LoadPushReceiveEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.ui.ScrollGridView;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.deps.nineoldandroids.animation.ObjectAnimator;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshBase;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView;
import co.landatec.apps.lib.util.StringUtils;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 货源
 */
public class LoadsFinderActivity extends EventBusActivity implements View.OnClickListener {
	/**
	 * These fields are assigned by LoadsFinderActivity$$ViewInjector when ButterKnife.inject runs
	 * in onCreate, so any use before that call sees null.
	 */
	@InjectView(R.id.common_header_bar)
	CommonHeaderBar commonHeaderBar;
	@InjectView(R.id.txt_from)
	TextView         from;
	@InjectView(R.id.txt_dest)
	TextView         dest;
	@InjectView(R.id.btn_filter)
	ImageButton      filter;
	@InjectView(R.id.txt_vehicle_length)
	TextView         vehicleLength;
	@InjectView(R.id.txt_vehicle_type)
	TextView         vehicleType;
	@InjectView(R.id.filter_layout)
	LinearLayout     filterLayout;
	@InjectView(R.id.btn_filter_card_ok)
	Button           filterCardOk;
	@InjectView(R.id.grid_vehicle_type)
	ScrollGridView gridVehicleType;
	@InjectView(R.id.grid_length_type)
	ScrollGridView gridVehicleLength;
	@InjectView(R.id.txt_loading)
	TextView         myLoading;

    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty;

    @InjectView(R.id.filters)
    LinearLayout filters;
    @InjectView(R.id.filter_remove)
    ImageView filterRemove;

    @InjectView(R.id.pull_refresh_publish_loads)
    PullToRefreshListView pullToRefreshPublishLoadsListView;

    /**
     * Built on the first redraw in mHandler and reused afterwards; it stays null until the first
     * response arrives.
     */
    private PublishLoadsAdapter publishLoadsAdapter;

	/**
	 * Both are set in onCreate before initLoadFilterBar, which needs districtDao to look up the
	 * codes of the default origin city.
	 */
	private DBHelper     dbHelper;
	private DistrictDao  districtDao;
	private DistrictData start;
	private DistrictData end;
	/**
	 * Query criteria passed to every listAllLoads request; the setters below write into it, so a
	 * request uses whatever it holds when sent.
	 */
	private NewLoadData     fNewLoadData   = new NewLoadData();
	/**
	 * Pending grid selections, as indexes into the LoadUtils type and length arrays, where -1
	 * means none. They reach fNewLoadData only through setVehicleType and setVehicleLength, on OK
	 * or remove.
	 */
	private int             tLength        = -1;
	private int             tType          = -1;
	/**
	 * Rows shown in the list. A response replaces this list, truncates and extends it, or appends
	 * to it, depending on the mode of its request.
	 */
	private List<NewLoadData> publicLoadDatas = new ArrayList<NewLoadData>();
    /**
     * The response callback merges with the refreshType and offset of its own request, and a
     * response superseded by a newer request is dropped. It starts as INIT, so the first
     * load from onCreate replaces the list from offset 0.
     */
    private int refreshType = REFRESH_LOAD_INIT_TYPE;
    /**
     * Incremented for each request. A response whose captured number no longer equals it is
     * discarded, so a slow older response cannot overwrite a newer one.
     */
    private int requestSeq = 0;
    /**
     * Merge modes: PAGE appends after the current rows, CURRENT reloads the last ten rows in
     * place, and INIT replaces everything from offset 0.
     */
    public static final int REFRESH_LOAD_PAGE_TYPE = 0;
    public static final int REFRESH_LOAD_CURRENT_TYPE = 1;
    public static final int REFRESH_LOAD_INIT_TYPE = 2;

    /**
     * Offset of the next request; it is kept between calls, so a CURRENT reload with ten or fewer
     * rows reuses the previous value.
     */
    private int offset = 0;
    /**
     * Row count requested per call, the same ten that the CURRENT branch of listAllLoads steps
     * back by.
     */
    private int size=10;

    private VehicleTypeAdapter vehicleTypeAdapter;
    private VehicleLengthAdapter vehicleLengthAdapter;

	/**
	 * Created during field initialisation on the main thread, so it handles messages on the main
	 * looper. List and empty-view updates therefore run there, whatever thread posts message 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
                    if(publishLoadsAdapter == null) {
                        // First redraw: the adapter is built over the current list, and its
                        // refresh callback reloads the last page in place through the CURRENT
                        // mode.
                        publishLoadsAdapter = new PublishLoadsAdapter(LoadsFinderActivity.this, publicLoadDatas, new PublishLoadsAdapter.PublishLoadsAdapterListener() {
                            @Override
                            public void refresh() {
                                refreshType = REFRESH_LOAD_CURRENT_TYPE;
                                listAllLoads();
                            }
                        });
                        pullToRefreshPublishLoadsListView.setAdapter(publishLoadsAdapter);
                    } else {
                        // Later redraws hand over the list again, because an INIT or CURRENT merge
                        // leaves publicLoadDatas pointing at a different list object.
                        publishLoadsAdapter.replaceAll(publicLoadDatas);
                    }
                    myLoading.setVisibility(View.GONE);
					// The empty view follows the merged list: an INIT response with no rows shows
					// it, and any non-empty list hides it.
					if (publicLoadDatas.isEmpty()) {
						myEmpty.setVisibility(View.VISIBLE);
					} else {
						myEmpty.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. Views must be injected before any setup touches them. The database
		// and districtDao must exist before initLoadFilterBar looks up the default origin.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_finder);
		ButterKnife.inject(this);
		DBHelper.createDataBase(this);
		dbHelper = new DBHelper(this);
        districtDao = new DistrictDao(dbHelper);
        setCommonHeaderBarStyle();
		initLoadFilterBar();
        // The first load uses the INIT mode that refreshType starts with.
        listAllLoads();
        initRefreshListView();
    }

	/**
	 * Both header buttons report to onClick, where prev_btn closes the screen and action_btn opens
	 * LoadMyApplyActivity.
	 */
	public void setCommonHeaderBarStyle() {
		commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_green));
		commonHeaderBar.setHeaderTitle(R.string.load_finder_01);
		commonHeaderBar.setActionText(R.string.load_finder_02);
		commonHeaderBar.setHeaderLeftMarin();
		commonHeaderBar.setOnPrevClickListener(this);
		commonHeaderBar.setOnActionClickListener(this);
	}

	public void initLoadFilterBar() {
		ViewTreeObserver viewTreeObserver = filterLayout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				filterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		/***设置每个View的单击监听***/
		from.setOnClickListener(this);
		dest.setOnClickListener(this);
		filter.setOnClickListener(this);
		filterCardOk.setOnClickListener(this);
        filterRemove.setOnClickListener(this);

		// Touches on the panel that no child view takes close it; returning true consumes the
		// event.
		filterLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				filterLayout.setVisibility(View.GONE);
				return true;
			}
		});
		initVehicleTypeGrid();
		initVehicleLengthGrid();

        // Origin falls back in this order: the stored search origin, then the user's current city,
        // then the default city string. In the two fallback cases, the province, city and town
        // codes come from a district lookup by city name.
        if (TextUtils.isEmpty(UserController.getFindLoadOrigin())) {
            String defaultCityName;
            if(TextUtils.isEmpty(UserController.getCurrentCity())) {
                defaultCityName= getString(R.string.load_finder_default_from_city);
            }   else    {
                defaultCityName= UserController.getCurrentCity();
            }
            from.setText(defaultCityName);
            // The lookup result is used at once, so the chosen city name needs a matching district
            // row.
            DistrictData districtData = districtDao.getDistrictByCityName(defaultCityName);
            fNewLoadData.setOrigin(defaultCityName);
            fNewLoadData.setOriginProvinceCode(districtData.getProvinceCode());
            fNewLoadData.setOriginCityCode(districtData.getCityCode());
            fNewLoadData.setOriginTownCode(districtData.getTownCode());
		} else {
			from.setText(UserController.getFindLoadOrigin());
			fNewLoadData.setOrigin(UserController.getFindLoadOrigin());
			fNewLoadData.setOriginProvinceCode(UserController.getOriginProvinceCode());
			fNewLoadData.setOriginCityCode(UserController.getOriginCityCode());
			fNewLoadData.setOriginTownCode(UserController.getOriginTownCode());
		}
		// Without a stored destination, only the default display name is set and no destination
		// codes are filled.
		if (!TextUtils.isEmpty(UserController.getFindLoadDestination())) {
			dest.setText(UserController.getFindLoadDestination());
			fNewLoadData.setDestination(UserController.getFindLoadDestination());
			fNewLoadData.setDestinationProvinceCode(UserController.getDestinationProvinceCode());
			fNewLoadData.setDestinationCityCode(UserController.getDestinationCityCode());
			fNewLoadData.setDestinationTownCode(UserController.getDestinationTownCode());
		} else {
			dest.setText(getString(R.string.load_finder_default_dest_city));
			fNewLoadData.setDestination(getString(R.string.load_finder_default_dest_city));
		}


		// Vehicle filters start with nothing selected: length "-1" and type -1, matching the
		// all-lengths and all-vehicles labels.
		vehicleLength.setText(getString(R.string.load_finder_04));
		vehicleType.setText(getString(R.string.load_finder_03));
		fNewLoadData.setVehicleLength("-1");
		fNewLoadData.setVehicleType(-1);
	}

    private void initRefreshListView() {
        // BOTH enables pulling from the top and from the bottom. The labels below apply only to
        // the bottom loading layout, which is what getLoadingLayoutProxy(false, true) selects.
        pullToRefreshPublishLoadsListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshPublishLoadsListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_refresh_from_bottom_pull_label));
        pullToRefreshPublishLoadsListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_refresh_from_bottom_refreshing_label));
        pullToRefreshPublishLoadsListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
        pullToRefreshPublishLoadsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top reloads from offset 0; a pull from the bottom fetches the
                // page after the rows already loaded.
                if (pullToRefreshPublishLoadsListView.isHeaderShown()) {
                    refreshType = REFRESH_LOAD_INIT_TYPE;
                    listAllLoads();
                } else if (pullToRefreshPublishLoadsListView.isFooterShown()) {
                    refreshType = REFRESH_LOAD_PAGE_TYPE;
                    listAllLoads();
                }
            }
        });

        pullToRefreshPublishLoadsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        pullToRefreshPublishLoadsListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is the index into publicLoadDatas; the detail
                // screen's result comes back through onActivityResult.
                NewLoadData newLoadData = publicLoadDatas.get((int) id);
                LoadDetailActivity.actionStartForResult(LoadsFinderActivity.this,newLoadData.getLoadId(),0);
            }
        });
    }


	private void initVehicleTypeGrid() {
		// Grid positions match the LoadUtils vehicle type indexes directly, so the tapped position
		// is stored as tType unchanged.
		vehicleTypeAdapter = new VehicleTypeAdapter(this, Arrays.asList(LoadUtils.getVehicleTypes()));
		gridVehicleType.setAdapter(vehicleTypeAdapter);
		gridVehicleType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tType = position;
				vehicleTypeAdapter.setSelectedItem(position);
				vehicleTypeAdapter.notifyDataSetChanged();
			}
		});
	}

    private void initVehicleLengthGrid() {
        final String[] vehicleLens = LoadUtils.getVehicleLengths();
        vehicleLengthAdapter = new VehicleLengthAdapter(this, Arrays.asList(StringUtils.reverse(vehicleLens)));
        gridVehicleLength.setAdapter(vehicleLengthAdapter);
        gridVehicleLength.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the grid shows the lengths reversed, so map back to the original index
                tLength = vehicleLens.length - 1 - position;
                // The highlight stays in grid positions while tLength holds the array index: with
                // five lengths, tapping position 0 highlights 0 but stores tLength 4.
                vehicleLengthAdapter.setSelectedItem(position);
                vehicleLengthAdapter.notifyDataSetChanged();
            }
        });

    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context,LoadsFinderActivity.class);
        context.startActivity(intent);
    }

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prev_btn:
				finish();
				break;
			case R.id.txt_from:
				ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_START, ChooseDistrictActivity.SEARCH_RULE);
				break;
			case R.id.txt_dest:
				ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_END, ChooseDistrictActivity.SEARCH_RULE);
				break;

			case R.id.btn_filter:
				// Opening the panel clears the pending selections and both highlights. The filter
				// already applied in fNewLoadData stays until OK or remove is pressed.
				filterLayout.setVisibility(View.VISIBLE);
				tType=-1;
				tLength=-1;
				vehicleTypeAdapter.setSelectedItem(tType);
				vehicleTypeAdapter.notifyDataSetChanged();
				vehicleLengthAdapter.setSelectedItem(tLength);
				vehicleLengthAdapter.notifyDataSetChanged();
				break;
			case R.id.filter_remove:
				// Removing the filter chips resets both criteria to all and reloads from offset 0.
				filters.setVisibility(View.GONE);
				tType = -1;
				tLength = -1;
				setVehicleType(tType);
				setVehicleLength(tLength);
                refreshType = REFRESH_LOAD_INIT_TYPE;
				listAllLoads();
				break;
			case R.id.btn_filter_card_ok:
				filterLayout.setVisibility(View.GONE);
                // Both branches apply the pending selections and reload from offset 0. They differ
                // only in whether the filter chip row is shown, which happens when at least one of
                // type or length is chosen.
                if (tType!=-1 || tLength!=-1) {
                    filters.setVisibility(View.VISIBLE);
                    setVehicleType(tType);
                    setVehicleLength(tLength);
                    refreshType = REFRESH_LOAD_INIT_TYPE;
                    listAllLoads();
                } else {
                    filters.setVisibility(View.GONE);
                    setVehicleType(tType);
                    setVehicleLength(tLength);
                    refreshType = REFRESH_LOAD_INIT_TYPE;
                    listAllLoads();
                }
				break;
			case R.id.action_btn:
				LoadMyApplyActivity.actionStart(this);
				break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. Result 0 reloads the last rows in place. The
		// two district results read the parcelable "district" extra as the new origin or
		// destination, then do a full reload.
		switch (resultCode) {
            case 0:
                refreshType = REFRESH_LOAD_CURRENT_TYPE;
                listAllLoads();
                break;
			case ChooseDistrictActivity.RESULT_CODE_START:
				start = data.getParcelableExtra("district");
				setFrom();
				refreshType = REFRESH_LOAD_INIT_TYPE;
				listAllLoads();
				break;
			case ChooseDistrictActivity.RESULT_CODE_END:
				end = data.getParcelableExtra("district");
				setDest();
				refreshType = REFRESH_LOAD_INIT_TYPE;
				listAllLoads();
				break;
		}
	}

	/**
	 * Writes the chosen origin to three places: the header text, the stored user settings that
	 * initLoadFilterBar reads, and the query in fNewLoadData. start must already be set, as
	 * onActivityResult does just before.
	 */
	public void setFrom() {
		String origin = LoadUtils.getDisplayAddress(start.getProvinceName(), start.getCityName(), start.getTownName());
		from.setText(origin);
        UserController.setFindLoadOrigin(origin);
        UserController.setOriginProvinceCode(start.getProvinceCode());
        UserController.setOriginCityCode(start.getCityCode());
        UserController.setOriginTownCode(start.getTownCode());

		fNewLoadData.setOrigin(origin);
		fNewLoadData.setOriginProvinceName(start.getProvinceName());
		fNewLoadData.setOriginCityName(start.getCityName());
		fNewLoadData.setOriginTownName(start.getTownName());
		fNewLoadData.setOriginProvinceCode(start.getProvinceCode());
		fNewLoadData.setOriginCityCode(start.getCityCode());
		fNewLoadData.setOriginTownCode(start.getTownCode());

	}

	/**
	 * Mirrors setFrom for the destination, reading from end and writing the destination settings
	 * and query fields.
	 */
	public void setDest() {
		String destination = LoadUtils.getDisplayAddress(end.getProvinceName(), end.getCityName(), end.getTownName());
		dest.setText(destination);
        UserController.setFindLoadDestination(destination);
        UserController.setDestinationProvinceCode(end.getProvinceCode());
        UserController.setDestinationCityCode(end.getCityCode());
        UserController.setDestinationTownCode(end.getTownCode());

		fNewLoadData.setDestination(destination);
		fNewLoadData.setDestinationProvinceName(end.getProvinceName());
		fNewLoadData.setDestinationCityName(end.getCityName());
		fNewLoadData.setDestinationTownName(end.getTownName());
		fNewLoadData.setDestinationProvinceCode(end.getProvinceCode());
		fNewLoadData.setDestinationCityCode(end.getCityCode());
		fNewLoadData.setDestinationTownCode(end.getTownCode());

	}

    /**
     *通过下标设置车长
     */
	public void setVehicleLength(int length) {
		// The label is chosen from the tLength field: -1 gives the all-lengths text, and any other
		// index gives the length with its unit.
		if (tLength == -1) {
			vehicleLength.setText("全部车长");
		} else {
			vehicleLength.setText(LoadUtils.getVehicleLengthByIndexWithUnit(tLength));
		}
		fNewLoadData.setVehicleLength(LoadUtils.getVehicleLengthByIndex(tLength));
	}

    /**
     * 通过下标设置车类型
     * @param type
     */
	public void setVehicleType(int type) {
		// -1 shows the all-vehicles label and is written to the query as it is; other values are
		// indexes into the LoadUtils vehicle types.
		if (type == -1)
			vehicleType.setText("全部车辆");
		else {
			vehicleType.setText(LoadUtils.getVehicleType(type));
		}
		fNewLoadData.setVehicleType(type);
	}

	/**
	 * Each call sends one request for size rows starting at offset, where the offset comes from
	 * refreshType and the current list size. Callers set refreshType first; the callback merges by
	 * the values captured for this request.
	 */
	public void listAllLoads() {

        if(refreshType == REFRESH_LOAD_INIT_TYPE) {
            offset = 0;
        } else if (refreshType==REFRESH_LOAD_CURRENT_TYPE) {
            // CURRENT fetches the last ten rows again: with 25 rows, offset becomes 15 and rows 15
            // onward are replaced. With ten or fewer rows, offset is left as it was.
            if (publicLoadDatas.size() > 0 && publicLoadDatas.size()>10) {
                offset = publicLoadDatas.size()-10;
            }
        } else if (refreshType==REFRESH_LOAD_PAGE_TYPE) {
            // PAGE starts right after the loaded rows: with 20 rows, the request asks for rows 20
            // to 29.
            offset = publicLoadDatas.size();
        }

		// Captured so that later calls changing refreshType or offset do not change how this
		// response is merged.
		final int requestType = refreshType;
		final int requestOffset = offset;
		final int seq = ++requestSeq;
		ApiFactory.loadsApi().listAllLoads(0L,offset,size,fNewLoadData,0,new JsonResultHandler<List<NewLoadData>>() {
			@Override
			public void handleJsonData(JsonDataResult<List<NewLoadData>> dataResult) {
                // A newer call has advanced requestSeq, so this response is ignored; the newer one
                // will end the pull indicator and redraw.
                if (seq != requestSeq) {
                    return;
                }

                pullToRefreshPublishLoadsListView.onRefreshComplete();

                List<NewLoadData> temp;
                // A response without data counts as an empty page: INIT then empties the list, and
                // CURRENT cuts it at the offset.
                if(dataResult.getData()!= null) {
                    temp = dataResult.getData(new TypeReference<List<NewLoadData>>() {
                    });
                }else {
                    temp = new ArrayList<NewLoadData>();
                }

                if(requestType == REFRESH_LOAD_INIT_TYPE) {
                    publicLoadDatas = temp;
                }else if(requestType == REFRESH_LOAD_CURRENT_TYPE) {
                    // Keeps the rows before the request offset and appends the fresh rows: with 25
                    // rows and offset 15, that is rows 0 to 14 plus the new page. subList is a
                    // view, so addAll writes through to the old list, and the result stays backed
                    // by it.
                    List<NewLoadData> sub = publicLoadDatas.subList(0,requestOffset);
                    sub.addAll(temp);
                    publicLoadDatas = sub;
                }
                else if (requestType == REFRESH_LOAD_PAGE_TYPE) {
                    publicLoadDatas.addAll(temp);
                }
                // The redraw goes through mHandler rather than touching views from this callback.
                mHandler.sendEmptyMessage(0);
            }
		});

	}

	public void onEventMainThread(LoadPushReceiveEvent event) {
	}

	public void slideRightOut() {
		// Slides the panel from x 0 to its own width over 500 ms; its visibility is left
		// unchanged.
		ObjectAnimator.ofFloat(filterLayout, "x", new float[]{0, filterLayout.getWidth()}).setDuration(500).start();
	}

	public void slideRightIn() {
		// Made visible first so that the slide from the right edge back to x 0 can be seen.
		if (filterLayout.getVisibility() == View.GONE) {
			filterLayout.setVisibility(View.VISIBLE);
		}
		ObjectAnimator.ofFloat(filterLayout, "x", new float[]{filterLayout.getWidth(), 0}).setDuration(500).start();
	}

    /**
     * Sets the merge mode that the next listAllLoads call will use and capture.
     */
    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
