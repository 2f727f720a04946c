/*
 * Lets the user set up and switch a load radar: an origin, a destination and up to three
 * consecutive days starting today, sent to the server as a RadarData. Below that it lists the
 * radar's matching loads under the current sort mode. onCreate binds the views and fires two async
 * requests, radarLoads and getRadar. Their callbacks store results in fields and post REFRESH_VIEW
 * or SWITCH_VIEW to the handler, which redraws the list, empty state, footer and radar bars.
 * newRadar is the draft being edited, while oldRadar is the setting the bar is drawn from. Each
 * day button keeps its on/off state in its view tag as "1" or "0".
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.RadarData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.LoadDialogUtils;
import co.landatec.apps.assistant.load.adapter.PublishLoadsAdapter;
import co.landatec.apps.assistant.load.event.ui.LoadApplySuccessRefreshEvent;
import co.landatec.apps.assistant.load.event.ui.LoadRadarRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LoadRadarActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Tag value that marks a day button as selected. It is compared against getTag() in onClick
     * and openRadar.
     */
    private static final String CHECK_ENABLE = "1";

    private static final String CHECK_DISABLE = "0";

    /**
     * Message codes for the handler. REFRESH_VIEW redraws the load list; SWITCH_VIEW redraws the
     * radar bars and hides the loading text.
     */
    private static final int REFRESH_VIEW = 0;

    private static final int SWITCH_VIEW = 1;

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.txt_origin)
    TextView vOrigin;

    @InjectView(R.id.txt_destination)
    TextView vDestination;

    @InjectView(R.id.btn_today)
    Button vToday;

    @InjectView(R.id.btn_tomorrow)
    Button vTomorrow;

    @InjectView(R.id.btn_after_tomorrow)
    Button vAfterTomorrow;

    @InjectView(R.id.btn_start)
    Button vStart;

    /**
     * Lists radarLoads through publishLoadsAdapter. A shared footer view is added and removed
     * depending on whether the list has rows.
     */
    @InjectView(R.id.quick_return_view)
    ListView radarListView;

    @InjectView(R.id.radar_default)
    LinearLayout radarDefaultBar;

    @InjectView(R.id.txt_radar_sort)
    TextView radarSort;

    @InjectView(R.id.current_city)
    TextView currentCity;

    @InjectView(R.id.txt_radar_on)
    TextView radarOn;

    /**
     * Shown in place of radarDefaultBar while oldRadar's status is 1.
     */
    @InjectView(R.id.radar_process)
    RelativeLayout radarProcessBar;

    @InjectView(R.id.btn_radar_process_close)
    ImageButton radarProcessClose;

    @InjectView(R.id.txt_loading)
    TextView myLoading;

    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty;

    @InjectView(R.id.layout_content)
    LinearLayout myContent;

    @InjectView(R.id.txt_radar_process_desc)
    TextView radarProcessDesc;

    @InjectView(R.id.btn_sort)
    ImageButton btnSort;


    /**
     * Replaced in onCreate by the stored vehicle, which may be null. plateNumber and openRadar
     * both handle the null case.
     */
    private VehicleData vehicle = new VehicleData();

    /**
     * Last districts returned by ChooseDistrictActivity. Only setFrom and setDest read them.
     */
    private DistrictData start;

    private DistrictData end;

    private PublishLoadsAdapter publishLoadsAdapter;

    /**
     * Draft settings. setFrom, setDest and openRadar fill it in, openRadar sends it, and
     * clearRadarView replaces it with a fresh object.
     */
    private RadarData newRadar = new RadarData();

    /**
     * Setting the radar bar is drawn from. It comes from getRadar, or from a JSON copy of newRadar
     * taken in openRadar and closeRadar.
     */
    private RadarData oldRadar = new RadarData();

    /**
     * Replaced wholesale by each radarLoads response. The item click handler indexes into it by
     * row id.
     */
    private List<NewLoadData> radarLoads = new ArrayList<NewLoadData>();

    private String plateNumber;

    /**
     * Sort mode passed to the loads API. setSortTitle maps 1 and 2 to icons.
     */
    private int currentSort = 1;

    private View footer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load_radar);
        // Must follow setContentView, since the binder looks the ids up in the inflated layout.
        ButterKnife.inject(this);

        vOrigin.setOnClickListener(this);

        vDestination.setOnClickListener(this);

        vToday.setOnClickListener(this);

        vTomorrow.setOnClickListener(this);

        vAfterTomorrow.setOnClickListener(this);

        vStart.setOnClickListener(this);

        btnSort.setOnClickListener(this);

        radarProcessClose.setOnClickListener(this);

        radarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For a data row the id is used directly as an index into radarLoads, so it must
                // match the item's position in that list.
                if (id == -1) {//footer
                    return;
                }
                // Only users whose verified flag is 1 can open a load's details. For everyone else
                // the tap does nothing.
                if (UserController.getVerified() == 1) {
                    NewLoadData newLoadData = radarLoads.get((int) id);
                    LoadDetailActivity.actionStartForResult(LoadRadarActivity.this, newLoadData.getLoadId(), 0);
                }
            }
        });

        // Inflated without a parent and added before any adapter is set. The handler later removes
        // and re-adds it as the list changes.
        footer = LayoutInflater.from(this).inflate(R.layout.foot_common, null, false);
        radarListView.addFooterView(footer);


        vehicle = VehicleController.getInstance().getVehicleData();
        // With no stored vehicle the header title becomes an empty string.
        plateNumber = vehicle != null ? vehicle.getPlateNumber() : "";

        // 初始化标题栏
        setCommonHeaderBarStyle();
        // 获取信息
        radarLoads(currentSort);
        // Both requests are async and their replies may arrive in either order. Each reply posts
        // its own handler message, so neither redraw depends on the other.
        getRadar();
        // Sets the city notice at once, without waiting for either reply.
        initRadar();
    }

    /**
     * Starts the screen with no extras; everything it shows is fetched in onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoadRadarActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置标题栏样式
     */
    public void setCommonHeaderBarStyle() {
        // The back and action buttons report their clicks to this activity's onClick. There they
        // arrive as prev_btn and action_btn.
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_green));
        commonHeaderBar.setHeaderTitle(plateNumber);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.setActionText(R.string.load_finder_02);
        commonHeaderBar.setOnActionClickListener(this);
    }

    /**
     * Shows an "unknown city, cannot receive loads" notice when the current city is empty.
     * Otherwise it shows the city name followed by a receiving notice.
     */
    public void initRadar() {
        String currentCityInfo;
        if (TextUtils.isEmpty(UserController.getCurrentCity())) {
            currentCityInfo = "所在城市未知，无法接收货源";
        } else {
            currentCityInfo = UserController.getCurrentCity() + "始发货源接收中";
        }
        currentCity.setText(currentCityInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            // Selecting today while the day after tomorrow is already on also turns tomorrow on,
            // so the chosen days stay consecutive. For example, after-tomorrow plus today becomes
            // all three days.
            case R.id.btn_today:
                if (CHECK_DISABLE.equals(vToday.getTag())) {
                    vToday.setTag(CHECK_ENABLE);
                    vToday.setTextColor(getResources().getColor(R.color.darker_green));
                    vToday.setSelected(true);
                    if (CHECK_ENABLE.equals(vAfterTomorrow.getTag())) {
                        vTomorrow.setTag(CHECK_ENABLE);
                        vTomorrow.setTextColor(getResources().getColor(R.color.darker_green));
                        vTomorrow.setSelected(true);
                    }
                } else {
                    vToday.setTag(CHECK_DISABLE);
                    vToday.setTextColor(getResources().getColor(R.color.white));
                    vToday.setSelected(false);
                }
                break;
            case R.id.btn_tomorrow:
                // Tomorrow is locked while both neighbours are selected, because turning it off
                // would leave a gap. Clicks on it then just return.
                if (CHECK_ENABLE.equals(vToday.getTag()) && CHECK_ENABLE.equals(vAfterTomorrow.getTag())) {
                    return;
                }
                if (CHECK_DISABLE.equals(vTomorrow.getTag())) {
                    vTomorrow.setTag(CHECK_ENABLE);
                    vTomorrow.setTextColor(getResources().getColor(R.color.darker_green));
                    vTomorrow.setSelected(true);
                } else {
                    vTomorrow.setTag(CHECK_DISABLE);
                    vTomorrow.setTextColor(getResources().getColor(R.color.white));
                    vTomorrow.setSelected(false);
                }
                break;
            case R.id.btn_after_tomorrow:
                if (CHECK_DISABLE.equals(vAfterTomorrow.getTag())) {
                    vAfterTomorrow.setTag(CHECK_ENABLE);
                    vAfterTomorrow.setTextColor(getResources().getColor(R.color.darker_green));
                    vAfterTomorrow.setSelected(true);
                    if (CHECK_ENABLE.equals(vToday.getTag())) {
                        vTomorrow.setTag(CHECK_ENABLE);
                        vTomorrow.setTextColor(getResources().getColor(R.color.darker_green));
                        vTomorrow.setSelected(true);
                    }
                } else {
                    vAfterTomorrow.setTag(CHECK_DISABLE);
                    vAfterTomorrow.setTextColor(getResources().getColor(R.color.white));
                    vAfterTomorrow.setSelected(false);
                }
                break;
            case R.id.txt_origin:
                // The picked district comes back in onActivityResult. It is matched there by
                // result code, RESULT_CODE_START for the origin and RESULT_CODE_END for the
                // destination.
                ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_START, ChooseDistrictActivity.INPUT_RULE);
                break;
            case R.id.txt_destination:
                ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_END, ChooseDistrictActivity.INPUT_RULE);
                break;
            case R.id.btn_start:
                openRadar();
                break;
            case R.id.btn_radar_process_close:
                // Closing goes through a confirmation dialog. closeRadar runs only when the
                // dialog's select callback fires.
                LoadDialogUtils.closeRadar(this, new LoadDialogUtils.RadarCloseListener() {
                    @Override
                    public void select() {
                        closeRadar();
                    }
                });
                break;
            case R.id.btn_sort:
                LoadDialogUtils.sortRadar(this, currentSort, new LoadDialogUtils.RadarSortListener() {
                    @Override
                    public void select(int sortType) {
                        // Choosing the mode already in use does nothing, so no extra request is
                        // sent.
                        if (currentSort != sortType) {
                            currentSort = sortType;
                            setSortTitle();
                            radarLoads(currentSort);
                        }
                    }
                });
                break;
            case R.id.action_btn://点击记录
                LoadMyApplyActivity.actionStart(this);
                break;
        }
    }

    /**
     * 选择出发地/目的地的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode. Any other result code leaves start, end and
        // the labels unchanged.
        switch (resultCode) {
            case ChooseDistrictActivity.RESULT_CODE_START:
                start = data.getParcelableExtra("district");
                setFrom();
                break;
            case ChooseDistrictActivity.RESULT_CODE_END:
                end = data.getParcelableExtra("district");
                setDest();
                break;
        }
    }

    /**
     * 出发地处理
     */
    public void setFrom() {
        // The display string goes both to the label and to radarOrigin, which is what openRadar
        // checks for emptiness. The names and codes are copied into the draft one by one.
        String origin = LoadUtils.getDisplayAddress(start.getProvinceName(), start.getCityName(), start.getTownName());
        vOrigin.setText(origin);
        newRadar.setRadarOrigin(origin);
        newRadar.setOriginProvinceName(start.getProvinceName());
        newRadar.setOriginCityName(start.getCityName());
        newRadar.setOriginTownName(start.getTownName());
        newRadar.setOriginProvinceCode(start.getProvinceCode());
        newRadar.setOriginCityCode(start.getCityCode());
        newRadar.setOriginTownCode(start.getTownCode());
    }

    /**
     * 目的地处理
     */
    public void setDest() {
        // Mirrors setFrom for the destination, filling radarDestination and the destination names
        // and codes.
        String destination = LoadUtils.getDisplayAddress(end.getProvinceName(), end.getCityName(), end.getTownName());
        vDestination.setText(destination);
        newRadar.setRadarDestination(destination);
        newRadar.setDestinationProvinceName(end.getProvinceName());
        newRadar.setDestinationCityName(end.getCityName());
        newRadar.setDestinationTownName(end.getTownName());
        newRadar.setDestinationProvinceCode(end.getProvinceCode());
        newRadar.setDestinationCityCode(end.getCityCode());
        newRadar.setDestinationTownCode(end.getTownCode());
    }


    /**
     * A null data payload becomes an empty list, so the handler's isEmpty checks always have a
     * list to work on. The UI work is posted to handler rather than done in the callback.
     */
    public void radarLoads(int sortType) {
        ApiFactory.loadsApi().radarLoads(sortType,
                new JsonResultHandler<List<NewLoadData>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<NewLoadData>> dataResult) {
                        if (dataResult.getData() != null) {
                            radarLoads = dataResult.getData(new TypeReference<List<NewLoadData>>() {
                            });
                        } else {
                            radarLoads = new ArrayList<NewLoadData>();
                        }
                        handler.sendEmptyMessage(REFRESH_VIEW);
                    }
                });
    }

    /**
     * 获取雷达设置
     */
    public void getRadar() {
        // When the server returns no data, oldRadar keeps its previous value. SWITCH_VIEW is
        // posted either way, so the loading text is hidden even then.
        ApiFactory.loadsApi().getRadar(new JsonResultHandler<RadarData>() {
            @Override
            public void handleJsonData(JsonDataResult<RadarData> dataResult) {
                if (dataResult.getData() != null) {
                    oldRadar = dataResult.getData(new TypeReference<RadarData>() {
                    });
                }
                handler.sendEmptyMessage(SWITCH_VIEW);
            }
        });
    }

    /**
     * A Handler created with no looper argument runs on the looper of the thread that builds the
     * activity. Both API callbacks therefore touch views only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    //清除上一次的footer，添加新的footer
                    radarListView.removeFooterView(footer);
                    if (publishLoadsAdapter == null) {
                        // Created on the first refresh only. Its refresh callback refetches with
                        // whatever sort mode is current at that moment.
                        publishLoadsAdapter = new PublishLoadsAdapter(LoadRadarActivity.this, radarLoads, new PublishLoadsAdapter.PublishLoadsAdapterListener() {
                            @Override
                            public void refresh() {
                                radarLoads(currentSort);
                            }
                        });
                        //始终为true
                        publishLoadsAdapter.setAlwaysShow(true);
                        // The footer is attached before setAdapter, then dropped again if the
                        // first list is empty.
                        radarListView.addFooterView(footer);
                        radarListView.setAdapter(publishLoadsAdapter);
                        if (publishLoadsAdapter.isEmpty()) {//列表为空时不显示footer
                            radarListView.removeFooterView(footer);
                        }
                    } else {
                        publishLoadsAdapter.replaceAll(radarLoads);
                    }
                    // An empty result shows myEmpty; otherwise the footer is re-attached if no
                    // footer is present.
                    if (radarLoads.isEmpty()) {
                        myEmpty.setVisibility(View.VISIBLE);
                    } else {
                        myEmpty.setVisibility(View.GONE);
                        if (radarListView.getFooterViewsCount() == 0) {
                            radarListView.addFooterView(footer);
                        }
                    }

                    break;
                case SWITCH_VIEW:
                    // The first SWITCH_VIEW reveals the content area, which stays hidden behind
                    // the loading text until then.
                    myLoading.setVisibility(View.GONE);
                    myContent.setVisibility(View.VISIBLE);

                    switchRadarView();
                    // Same footer rule as REFRESH_VIEW: the footer is attached only while
                    // radarLoads has rows.
                    radarListView.removeFooterView(footer);
                    if (!radarLoads.isEmpty()) {
                        radarListView.addFooterView(footer);
                    }

                    break;
            }
        }
    };


    /**
     * 开启雷达
     */
    public void openRadar() {
        // The vehicle type is copied before validation, so it is set even when no request is sent.
        // Without a stored vehicle, -1 (all types) is sent.
        newRadar.setRadarVehicleType(vehicle != null ? vehicle.getType() : -1);

        // Each begin/end pair is getMorning, meaning offset 0, or getMorningNextDate(n), where n
        // is the offset of the first selected day. The end uses the last selected day's offset
        // plus 1. For example, tomorrow plus the day after gives begin n=1 and end n=3. With no
        // day selected no branch runs and the begin time keeps its earlier value.
        if (vToday.getTag().equals(CHECK_ENABLE) && vTomorrow.getTag().equals(CHECK_ENABLE) && vAfterTomorrow.getTag().equals(CHECK_ENABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorning().getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(3).getTime());
        } else if (vToday.getTag().equals(CHECK_DISABLE) && vTomorrow.getTag().equals(CHECK_ENABLE) && vAfterTomorrow.getTag().equals(CHECK_ENABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorningNextDate(1).getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(3).getTime());
        } else if (vToday.getTag().equals(CHECK_ENABLE) && vTomorrow.getTag().equals(CHECK_ENABLE) && vAfterTomorrow.getTag().equals(CHECK_DISABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorning().getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(2).getTime());
        } else if (vToday.getTag().equals(CHECK_ENABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorning().getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(1).getTime());
        } else if (vTomorrow.getTag().equals(CHECK_ENABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorningNextDate(1).getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(2).getTime());
        } else if (vAfterTomorrow.getTag().equals(CHECK_ENABLE)) {
            newRadar.setRadarBeginTime(DateUtils.getMorningNextDate(2).getTime());
            newRadar.setRadarEndTime(DateUtils.getMorningNextDate(3).getTime());
        }

        // The checks run in this order and show only the first failing message; no request is sent
        // in that case. A begin time of 0 counts as no date chosen.
        if (TextUtils.isEmpty(newRadar.getRadarOrigin())) {
            Util.showToast(this, "亲~,请输入出发地.");
        } else if (TextUtils.isEmpty(newRadar.getRadarDestination())) {
            Util.showToast(this, "亲~,请输入到达地.");
        } else if (newRadar.getRadarBeginTime() == 0L) {
            Util.showToast(this, "亲~,请输入出发日期.");
        } else {
            // User id and status 1 are set before the copy below is taken, so oldRadar shows the
            // radar as on.
            newRadar.setUserId(UserController.getUid());
            newRadar.setRadarStatus(1);
            //保存当前雷达设置的副本
            oldRadar = JSON.parseObject(JSON.toJSONString(newRadar), RadarData.class);
            ApiFactory.loadsApi().openRadar(newRadar, new JsonResultHandler() {
                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    handler.sendEmptyMessage(SWITCH_VIEW);
                }
            });
        }
    }

    /**
     * 关闭雷达
     */
    public void closeRadar() {
        // The copy made with status 0 makes switchRadarView show the default bar at once. That
        // call also runs clearRadarView, which replaces newRadar. The server reply then redraws
        // the same state again.
        newRadar.setRadarStatus(0);
        //保存当前雷达设置的副本
        oldRadar = JSON.parseObject(JSON.toJSONString(newRadar), RadarData.class);
        switchRadarView();
        ApiFactory.loadsApi().closeRadar(new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                handler.sendEmptyMessage(SWITCH_VIEW);
            }
        });
    }


    /**
     * Values other than 1 and 2 leave the current icon unchanged.
     */
    private void setSortTitle() {
        if (currentSort == 2) {
            btnSort.setImageResource(R.drawable.ic_section_filter_list);
        } else if (currentSort == 1) {
            btnSort.setImageResource(R.drawable.ic_section_sort);
        }
    }

    /**
     * 设置雷达开关
     */
    private void switchRadarView() {
        // The label is chosen by comparing the stored times with times recomputed now, so a
        // setting saved on an earlier day falls through to the last text. For example, a begin
        // time of getMorningNextDate(1) with an end of getMorningNextDate(3) gives the
        // tomorrow/after-tomorrow label.
        if (oldRadar.getRadarStatus() == 1) {
            radarDefaultBar.setVisibility(View.GONE);
            radarProcessBar.setVisibility(View.VISIBLE);
            currentCity.setVisibility(View.GONE);
            radarOn.setVisibility(View.VISIBLE);

            String radarDesc;
            if (oldRadar.getRadarBeginTime() == DateUtils.getMorning().getTime()) {//当天的起始时刻
                radarDesc = "求今天货源";
                if (oldRadar.getRadarEndTime() == DateUtils.getMorningNextDate(2).getTime()) {
                    radarDesc = "求今/明天货源";
                } else if (oldRadar.getRadarEndTime() == DateUtils.getMorningNextDate(3).getTime()) {//后天
                    radarDesc = "求今/明/后天货源";
                }
            } else if (oldRadar.getRadarBeginTime() == DateUtils.getMorningNextDate(1).getTime()) {//明天
                radarDesc = "求明天货源";
                if (oldRadar.getRadarEndTime() == DateUtils.getMorningNextDate(3).getTime()) {//后天
                    radarDesc = "求明/后天货源";
                }
            } else if (oldRadar.getRadarBeginTime() == DateUtils.getMorningNextDate(2).getTime()) {//后天
                radarDesc = "求后天货源";
            } else{
                radarDesc = "超过你预期发货的时间";
            }
            // The process line reads origin, dash, destination, three spaces, then the day label.
            radarProcessDesc.setText(oldRadar.getRadarOrigin() + "-" + oldRadar.getRadarDestination() + "   " + radarDesc);
        } else if (oldRadar.getRadarStatus() == 0) {
            radarDefaultBar.setVisibility(View.VISIBLE);
            radarProcessBar.setVisibility(View.GONE);
            currentCity.setVisibility(View.VISIBLE);
            radarOn.setVisibility(View.GONE);
            clearRadarView();
        }
    }

    /**
     * 清理雷达视图
     */
    private void clearRadarView() {
        // Starts a fresh draft with status 0, with all three day tags and colours cleared. The
        // origin is preset to the current city, which may be empty; openRadar's origin check then
        // rejects the draft until a district is picked.
        newRadar = new RadarData();
        newRadar.setRadarStatus(0);
        vToday.setTag(CHECK_DISABLE);
        vTomorrow.setTag(CHECK_DISABLE);
        vAfterTomorrow.setTag(CHECK_DISABLE);
        vToday.setTextColor(getResources().getColor(R.color.white));
        vToday.setSelected(false);
        vTomorrow.setTextColor(getResources().getColor(R.color.white));
        vTomorrow.setSelected(false);
        vAfterTomorrow.setTextColor(getResources().getColor(R.color.white));
        vAfterTomorrow.setSelected(false);
        newRadar.setRadarOrigin(UserController.getCurrentCity());
        if (!TextUtils.isEmpty(UserController.getCurrentCity())) {
            vOrigin.setText(UserController.getCurrentCity());
        } else {
            vOrigin.setText("始发地");
        }
        newRadar.setRadarDestination("");
        vDestination.setText("目的地");
    }


    /**
     * Delivered on the main thread by the event bus. It refetches the list with the current sort
     * mode.
     */
    public void onEventMainThread(LoadRadarRefreshEvent event) {
        radarLoads(currentSort);
    }

    /**
     * Same refetch as the radar refresh event, so the list updates after a successful load
     * application.
     */
    public void onEventMainThread(LoadApplySuccessRefreshEvent event) {
        radarLoads(currentSort);
    }


}
