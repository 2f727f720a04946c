/*
 * Shows where one vehicle was during a chosen day: it fetches that day's tracking points for the
 * vehicle id from the launch intent, draws them on a map and lists them in a panel the user can
 * toggle. loadData drives every day change, and its callback stores trackingDataList, sets the
 * seek bar's range and position, and recentres the map. The seek bar value is seconds since
 * midnight. Moving it posts a task to the shared handler that finds the first point in the same
 * hour and sends back a render message, while the touch listener sends a pop message that shows
 * that point's time above the finger. cCalendar holds the displayed day and is shared by the
 * arrows, the date picker and the range checks.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.TrackingData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.util.BMapUtil;
import co.landatec.apps.assistant.widget.adapter.TrackingLocationListAdapter;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.custom.DatePickerFragment;
import co.landatec.apps.lib.activity.BaseFragmentActivity;
import co.landatec.apps.lib.deps.nineoldandroids.animation.ObjectAnimator;
import co.landatec.apps.lib.util.DateUtils;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆历史位置
 */
public class VehicleHistoricalLocationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = VehicleHistoricalLocationActivity.class.getSimpleName();

    /**
     * Intent extra keys written by actionStart and read back in onCreate; both sides must use the
     * same strings.
     */
    private static final String EXTRAS_VEHICLE_ID = "vehicle_id";
    private static final String EXTRAS_PLATE_NUMBER = "plate_number";

    private ProgressDialog progressDialog;

    private CommonHeaderBar headerBar;

    private MapView mapView;
    private SeekBar historySeekBar;
    private RelativeLayout historySeekBarLayout;
    private TextView seekBarPopView;
    private RelativeLayout seekBarPopViewLayout;
    private ListView historyLocationLv;
    private TextView startDate;
    private TextView endDate;
    private TextView emptyList;
    private RelativeLayout historyLocationListLayout;

    private View mapPopView;
    private TextView mapPopTextView;

    /**
     * Pin icon for every marker drawn by refreshMap. It is created once when the activity is
     * constructed and recycled in onDestroy, so no marker may be drawn after that.
     */
    private BitmapDescriptor overlayMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_normal);


    private TextView historyDate;
    private ImageView arrowLeftDate;
    private ImageView arrowRightDate;

    private Toast toast;
    private int vehicleId;
    private String plateNumber;

    /**
     * Hour (0-23) last drawn or cleared by a seek bar change, or -1 after loadData so that the
     * next change always draws.
     */
    private int currentProgress = -1;
    /**
     * Points for the displayed day as returned by the API, null until the first response arrives.
     * setProgress takes the last element as the point to place the slider at.
     */
    private List<TrackingData> trackingDataList;

    private DatePickerFragment datePickerFragment;
    private TrackingLocationListAdapter trackingLocationListAdapter;

    /**
     * Total from BMapUtil over the day's points. resetMap zooms to level 8 when it exceeds 15000,
     * and to level 13 otherwise.
     */
    private double totalDistance;
    private int triggerChange;
    /**
     * Bottom y of the seek bar layout when fully shown, measured on the first hideSeekBar call. 0
     * means not yet measured, and showSeekBar does nothing until then.
     */
    private int sHeight;

    private boolean isMinus = true;
    /**
     * True while the map is showing and the list panel is hidden; the header action button flips
     * it.
     */
    private boolean defaultView = true;
    /**
     * Set by loadData so the next refreshMap call recentres the map instead of drawing a marker;
     * refreshMap clears it again.
     */
    private boolean isFirstDataRender;
    /**
     * The day currently shown, assigned only in displayHistoryDate. The arrow handlers add days to
     * this same object and pass it to loadData, so it is changed in place.
     */
    private Calendar cCalendar;

    /**
     * Seconds in a day (86400), used as the seek bar maximum for past days, since the seek bar
     * value is seconds since midnight.
     */
    private int fullDay = 60 * 60 * 24;

    /**
     * Message kinds for handler: render moves the map marker, pop updates the time bubble above
     * the seek bar.
     */
    private static final int HANDLER_WHAT_RENDER_MAP = 0;
    private static final int HANDLER_WHAT_SEEK_BAR_POP = 1;
    /**
     * Created on the main thread with no Looper argument, so both message kinds run on the UI
     * thread. A null obj means no point
     * matched: the map is cleared or the time pop is hidden.
     */
    Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case HANDLER_WHAT_RENDER_MAP: {
                    if (msg.obj != null) {
                        TrackingData trackingData = (TrackingData)msg.obj;
                        refreshMap(trackingData);
                    } else {
                        clearMap();
                    }
                    break;
                }
                case HANDLER_WHAT_SEEK_BAR_POP: {
                    if (msg.obj != null) {
                        TrackingData trackingData = (TrackingData) msg.obj;
                        // arg1 carries the raw touch x. The bubble's x is set to that minus 20dp
                        // converted to pixels.
                        ObjectAnimator.ofFloat(seekBarPopView, "x", msg.arg1 - dip2px(MainApplication.getInstance(), 20)).start();
                        seekBarPopView.setText(DateUtils.getHoursMin(trackingData.getLocationTime()) + "");
                        seekBarPopViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        seekBarPopViewLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which here comes after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_historical_location);

        // A missing id extra becomes 0 and is still sent to the API.
        vehicleId = getIntent().getIntExtra(EXTRAS_VEHICLE_ID,0);
        plateNumber = getIntent().getStringExtra(EXTRAS_PLATE_NUMBER);

        initView();
    }

    /**
     * Binds the views and wires the date controls, header buttons and seek bar. It calls loadData
     * for today as its last step, so every listener exists before the first response arrives.
     */
    private void initView(){
        historyDate = getView(R.id.history_date);
        arrowLeftDate = getView(R.id.arrow_left_date);
        arrowRightDate = getView(R.id.arrow_right_date);
        mapView = getView(R.id.bmapView);
        historySeekBar = getView(R.id.history_seek_bar);
        historySeekBarLayout = getView(R.id.history_seek_bar_layout);
        headerBar = getView(R.id.common_header_bar);
        headerBar.headerTitle.setText(plateNumber);
        // Inflated with no parent and not attached to the screen here; refreshMap builds its own
        // TextView for the info window.
        mapPopView = LayoutInflater.from(this).inflate(R.layout.map_pop_layout, null);
        mapPopTextView = (TextView) mapPopView.findViewById(R.id.location_tips);

        seekBarPopViewLayout = getView(R.id.seek_bar_pop_view_layout);
        seekBarPopView = getView(R.id.seek_bar_pop_view);
        historyLocationListLayout = getView(R.id.history_location_list_layout);
        historyLocationLv = getView(R.id.history_location_lv);

        startDate = getView(R.id.start_date);
        endDate = getView(R.id.end_date);
        emptyList = getView(R.id.empty_list);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_msg));

        historyDate.setOnClickListener(this);
        arrowLeftDate.setOnClickListener(this);
        arrowRightDate.setOnClickListener(this);

        // Built once at startup. The date label handler builds a fresh fragment on each tap, so
        // the picker opens at the current cCalendar and has its own fired flag.
        datePickerFragment = getDatePickerFragment();

        headerBar.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header action button toggles between map and list. After the first toggle,
        // showLocationMap and showLocationList replace its label with string resources.
        headerBar.actionBtn.setText("列表");
        headerBar.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultView) {
                    showLocationList();
                } else {
                    showLocationMap();
                }
            }
        });

        // Consumes every touch that lands on the container itself, so touches on the layout
        // outside the seek bar stop here instead of reaching the views behind it.
        historySeekBarLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Starts with a full day of seconds; setProgress narrows it to the latest point's time
        // when today is shown.
        historySeekBar.setMax(fullDay);

        // Returns false so the SeekBar still handles the drag; this listener only updates the time
        // bubble. Example: progress 30600 is hour 8, so a point at 08:12 is shown in the bubble at
        // the finger's x.
        historySeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                final int x = (int)event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        // The touch listener runs before the SeekBar handles the event, so this is
                        // the progress from before this touch. Nothing happens before trackingDataList
                        // has been loaded.
                        if (trackingDataList == null) break;
                        int progress = historySeekBar.getProgress();
                        int pHours = getHours(progress);
                        boolean isExist = false;
                        for (TrackingData trackingData : trackingDataList) {
                            int hours = getHours(trackingData.getLocationTime());
                            if (hours == pHours) {
                                Message message = handler.obtainMessage();
                                message.what = HANDLER_WHAT_SEEK_BAR_POP;
                                message.arg1 = x;
                                message.obj = trackingData;
                                handler.sendMessage(message);
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            Message message = handler.obtainMessage();
                            message.what = HANDLER_WHAT_SEEK_BAR_POP;
                            message.arg1 = x;
                            message.obj = null;
                            handler.sendMessage(message);
                        }
                    break;
                }
                return false;
            }
        });
        historySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Each progress change runs its search in a task posted to the handler, and the map
                // update is sent back through the handler. Only the first point in the list whose hour equals the
                // slider's hour is drawn; if none matches, the map is cleared.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division of seconds, so progress 30600 gives hour 8, which
                        // matches any point from 08:00:00 to 08:59:59.
                        int pHours = getHours(progress);
                        // currentProgress holds the hour last drawn or cleared, so dragging within the same
                        // hour does not redraw. loadData resets it to -1 so the first hour of a
                        // new day always draws.
                        if (currentProgress != pHours && trackingDataList != null) {
                            for (TrackingData trackingData : trackingDataList) {
                                int hours = getHours(trackingData.getLocationTime());
                                if (hours == pHours) {
                                    Message message = handler.obtainMessage();
                                    message.what = HANDLER_WHAT_RENDER_MAP;
                                    message.obj = trackingData;
                                    handler.sendMessage(message);
                                    currentProgress = hours;
                                    return;
                                }
                            }
                            Message message = handler.obtainMessage();
                            message.what = HANDLER_WHAT_RENDER_MAP;
                            message.obj = null;
                            handler.sendMessage(message);
                            currentProgress = pHours;
                        }
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        loadData(Calendar.getInstance());
    }

    /**
     * Fetches one day's points for vehicleId and rebuilds the screen from them. Before the request
     * it shows the date, stores the calendar as cCalendar and resets the first-render and
     * currentProgress flags. The response then recentres the map, and the next slider change draws
     * even if its hour equals one drawn for the previous day.
     */
    private void loadData(final Calendar calendar) {
        displayHistoryDate(calendar);
        isFirstDataRender = true;
        currentProgress = -1;
        ApiFactory.vehicleApi().historicalLocation(vehicleId, DateUtils.getDateString(calendar),
                new JsonResultHandler<List<TrackingData>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void handleJsonData(JsonDataResult<List<TrackingData>> dataResult) {
                        hideLoading();
                        // The TypeReference gives fastjson the generic element type, so the list
                        // holds TrackingData objects.
                        trackingDataList = dataResult.getData(new TypeReference<List<TrackingData>>() {});
                        if (trackingDataList.isEmpty()) {
                            showToast(getResources().getString(R.string.empty_history_tracking_title));
                            hideSeekBar();
                            showEmptyList();
                        } else {
                            // An empty message cancels a toast still showing from an earlier empty
                            // day.
                            showToast("");
                            showSeekBar();
                            hideEmptyList();
                        }

                        // Computed before refreshMap because resetMap takes its zoom level from
                        // totalDistance.
                        totalDistance = BMapUtil.calcTotalDistance(trackingDataList);
                        // isFirstDataRender is true at this point, so this null call takes the
                        // recentre branch and draws no marker.
                        refreshMap(null);
                        // If the value changes, this fires onProgressChanged, and because
                        // currentProgress is -1 the hour of the new position is drawn.
                        setProgress(calendar);
                        renderLocationList(trackingDataList);
                    }
                });
    }

    /**
     * Either recentres the map on the first call after each load, ignoring the argument, or
     * replaces everything on the map with one pin and an info bubble for the given point. After
     * the first call, a null point leaves the map untouched.
     */
    private void refreshMap(TrackingData trackingData) {
        if (isFirstDataRender) {
            resetMap();
            isFirstDataRender = false;
        } else {
            if (trackingData != null) {
                mapView.getMap().clear();
                // BitmapDescriptorFactory.fromView turns this TextView into a bitmap, so the
                // bubble is a fixed image and not a live view.
                TextView textView = new TextView(this);
                textView.setText("[位置]" + trackingData.getAddress() + "\n" + "[时间]"
                        + DateUtils.getDateString(trackingData.getLocationTime()));
                textView.setBackgroundResource(R.drawable.location_tips);
                textView.setTextColor(getResources().getColor(R.color.white));
                // Padding values are raw pixels, not dp.
                textView.setPadding(13, 8, 13, 13);
                textView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                LatLng position = new LatLng(trackingData.getLatitude(), trackingData.getLongitude());

                OverlayOptions options = new MarkerOptions().position(position).draggable(false).icon(overlayMarker);
                mapView.getMap().addOverlay(options);

                // The int argument is the y offset of the window from the marker position; a
                // negative value moves the bubble upward above the pin.
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), position, -38, null);
                mapView.getMap().showInfoWindow(mInfoWindow);
            }
        }
    }

    /**
     * Creates the adapter on the first call only. Later calls swap in the new day's data with
     * replaceAll and set the same adapter on the list again.
     */
    private void renderLocationList(List<TrackingData> trackingDataList) {
        if (trackingLocationListAdapter == null) {
            trackingLocationListAdapter = new TrackingLocationListAdapter(this, trackingDataList);
        }
        trackingLocationListAdapter.replaceAll(trackingDataList);
        historyLocationLv.setAdapter(trackingLocationListAdapter);
    }

    private void clearMap() {
        mapView.getMap().clear();
    }

    /**
     * Handles the date label and the two arrows. Left always steps back one day. Right first asks
     * isBeyondNowAdd, which stops the shown day from moving past today.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_date: {
                getDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
                break;
            }
            case R.id.arrow_left_date: {
                // Changes cCalendar in place and passes that same object, which loadData stores
                // again as cCalendar.
                cCalendar.add(Calendar.DATE, -1);
                loadData(cCalendar);
                break;
            }
            case R.id.arrow_right_date: {
                if (!isBeyondNowAdd()) {
                    cCalendar.add(Calendar.DATE, +1);
                    loadData(cCalendar);
                }
                break;
            }
        }
    }

    /**
     * Stores the calendar as cCalendar, then shows it as a two-digit month and day with 月 and 日
     * suffixes. Calendar.MONTH is 0-based, hence the +1; for example, March 5 gives 03月05日.
     */
    private void displayHistoryDate(Calendar calendar) {
        cCalendar = calendar;
        int month = calendar.get(calendar.MONTH) + 1;
        int days = calendar.get(calendar.DATE);

        String sMonth;
        String sDay;
        if (month >= 10)
            sMonth = month + "月";
        else
            sMonth = "0" + month + "月";

        if (days >= 10)
            sDay = days + "日";
        else
            sDay = "0" + days + "日";

        historyDate.setText(sMonth + sDay);
    }

    /**
     * Entry point for other screens. The extras it writes are the ones onCreate reads.
     */
    public static void actionStart(Context context, int vehicleId, String plateNumber) {
        Intent intent = new Intent(context, VehicleHistoricalLocationActivity.class);
        intent.putExtra(EXTRAS_VEHICLE_ID, vehicleId);
        intent.putExtra(EXTRAS_PLATE_NUMBER, plateNumber);
        context.startActivity(intent);
    }

    private void showLoading() {
        progressDialog.show();
    }

    private void hideLoading() {
        // hide keeps the dialog so the next load can reuse it; onDestroy dismisses it.
        progressDialog.hide();
    }


    /**
     * Hour of day, 0-23, in the default time zone. It is compared with getHours(int) of the slider
     * value, so both must count hours from the same midnight.
     */
    private int getHours(Timestamp locationTime){
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(locationTime);
        int hour = calendar.get(calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Converts seconds since midnight to an hour by truncation: 3599 gives 0 and 3600 gives 1. The
     * full-day maximum, 86400, gives 24, which matches no point.
     */
    private int getHours(int seconds) {
        return seconds / 60 / 60;
    }

    /**
     * Seconds since midnight of the timestamp in the default zone, on the same scale as the seek
     * bar; for example, 08:30:15 gives 30615.
     */
    private int getSeconds(Timestamp locationTime) {
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(locationTime);
        int hour = calendar.get(calendar.HOUR_OF_DAY);
        int min = calendar.get(calendar.MINUTE);
        int sec = calendar.get(calendar.SECOND);
        return hour * 60  * 60 + min * 60 + sec;
    }

    /**
     * Only the list panel's visibility and the button label change; the map stays in place
     * underneath the list.
     */
    private void showLocationMap() {
        historyLocationListLayout.setVisibility(View.GONE);
        headerBar.actionBtn.setText(getResources().getString(R.string.list_header_list_title));
        defaultView = true;
    }

    private void showLocationList() {
        historyLocationListLayout.setVisibility(View.VISIBLE);
        headerBar.actionBtn.setText(getResources().getString(R.string.list_header_map_title));
        defaultView = false;
    }

    private void hideSeekBarPop(){
        seekBarPopViewLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the overlays and, when a list exists, moves to the list's centre point, keeping every
     * other part of the current map status except zoom and target. Example: totalDistance 20000
     * gives zoom 8, and 9000 keeps zoom 13.
     */
    private void resetMap() {
        mapView.getMap().clear();
        if (trackingDataList != null) {
            LatLng cenpt = BMapUtil.getCenterPointOfTruckingDataList(trackingDataList);
            int z = 13;
            if (totalDistance > 15000)
                z = 8;

            MapStatus mMapStatus = new MapStatus.Builder(mapView.getMap().getMapStatus()).zoom(z).target(cenpt).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mapView.getMap().setMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Builds a picker opened at the displayed day, or at now before any day is set. The fired flag
     * makes each instance act on onDateSet at most once. A chosen day is loaded only if it is not
     * after now and is a different day from the picker's calendar.
     */
    private DatePickerFragment getDatePickerFragment() {
        Calendar calendar = (cCalendar == null) ? Calendar.getInstance() : cCalendar;
        DatePickerFragment dPickerFragment = new DatePickerFragment(calendar) {
            boolean fired = false;

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                if (fired == false) {
                    fired = true;
                    Calendar choosen = Calendar.getInstance();
                    // set changes only year, month and day, so the time of day stays at the
                    // current time. A day picked as today is therefore not after now and passes
                    // isBeyondNow.
                    choosen.set(year, month, day);

                    // isBeyondNow shows the toast itself when it rejects the date. compareDate is
                    // true for the same calendar day, so picking the shown day again does nothing.
                    if (!isBeyondNow(choosen) && !compareDate(getCalendar(), choosen)) {
                        setCalendar(choosen);
                        loadData(choosen);
                    }
                }
            }
        };
        return dPickerFragment;
    }

    /**
     * Multiplies dp by the display density and adds 0.5; for example, 20dp at density 3.0 gives
     * 60.5.
     */
    public static float dip2px(Context context, int dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    /**
     * Keeps a single Toast and changes its text, so repeated calls update that toast rather than
     * creating new ones.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        }
        // empty message means turning off toast
        if (TextUtils.isEmpty(msg))
            toast.cancel();
        else {
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * Slides the layout from the hidden edge sHeight up by its own height. It does nothing until
     * hideSeekBar has measured sHeight, so after a first load that has data the bar stays where
     * the layout placed it.
     */
    public void showSeekBar(){
        if (sHeight != 0) {
            ObjectAnimator.ofFloat(historySeekBarLayout, "y", sHeight, sHeight - historySeekBarLayout.getHeight()).start();
        }
    }

    /**
     * Measures sHeight once, as the layout's top plus its height, then animates the layout's y
     * from its top down to that edge. Example: top 1000 and height 120 give sHeight 1120, and
     * showSeekBar later animates from 1120 back to 1000.
     */
    public void hideSeekBar(){
        if (sHeight == 0) {
            sHeight = historySeekBarLayout.getTop() + historySeekBarLayout.getHeight();
        }
        ObjectAnimator.ofFloat(historySeekBarLayout, "y", historySeekBarLayout.getTop(), sHeight).start();
    }

    /**
     * Hides the time bubble and places the slider at the last point's time. For today the range
     * also ends at that point, so the slider cannot pass the latest report, and the end label
     * shows that point's time. Other days get the full 86400-second range and the end_date label.
     * An empty list leaves the seek bar as it was.
     */
    private void setProgress(Calendar current) {
        hideSeekBarPop();
        Calendar now = Calendar.getInstance();
        int nYear = now.get(now.YEAR);
        int nMonth = now.get(now.MONTH);
        int nDay = now.get(now.DAY_OF_MONTH);

        int cYear = current.get(current.YEAR);
        int cMonth = current.get(current.MONTH);
        int cDay = current.get(current.DAY_OF_MONTH);
        // 是否为当天日期
        if (nYear == cYear && nMonth == cMonth && nDay == cDay) {
            if (!trackingDataList.isEmpty()) {
                historySeekBar.setMax(getSeconds(trackingDataList.get(trackingDataList.size() - 1).getLocationTime()));
                historySeekBar.setProgress(getSeconds(trackingDataList.get(trackingDataList.size() - 1).getLocationTime()));
                endDate.setText(DateUtils.getHoursMin(trackingDataList.get(trackingDataList.size() - 1).getLocationTime()));
            }
        } else {
            if (!trackingDataList.isEmpty()) {
                historySeekBar.setMax(fullDay);
                historySeekBar.setProgress(getSeconds(trackingDataList.get(trackingDataList.size() - 1).getLocationTime()));
                endDate.setText(getResources().getString(R.string.end_date));
            }
        }
    }

    /**
     * Compares full instants, including the time of day, and shows the toast itself when it
     * returns true.
     */
    private boolean isBeyondNow(Calendar choosen) {
        if (choosen.compareTo(Calendar.getInstance()) > 0) {
            showToast(getResources().getString(R.string.beyond_date_msg));
            return true;
        }
        return false;
    }

    /**
     * Checks, on a copy so that cCalendar stays unchanged, whether the day after cCalendar is
     * later than now. When today is shown from a fresh load, cCalendar holds the load time, so the
     * next day is beyond now and the right arrow only shows the toast.
     */
    private boolean isBeyondNowAdd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cCalendar.getTime());
        calendar.add(Calendar.DATE, +1);

        if (calendar.compareTo(Calendar.getInstance()) > 0) {
            showToast(getResources().getString(R.string.beyond_date_msg));
            return true;
        }
        return false;
    }

    /**
     * True when both calendars fall on the same year, month and day; the time fields are ignored.
     */
    private boolean compareDate(Calendar c1, Calendar c2) {
        int year1 = c1.get(c1.YEAR);
        int month1 = c1.get(c1.MONTH);
        int dayOfMonth1 = c1.get(c1.DAY_OF_MONTH);

        int year2 = c2.get(c2.YEAR);
        int month2 = c2.get(c2.MONTH);
        int dayOfMonth2 = c2.get(c2.DAY_OF_MONTH);
        if (year1 == year2 && month1 == month2 && dayOfMonth1 == dayOfMonth2 ) {
            return true;
        }
        return false;
    }

    private void showEmptyList() {
        emptyList.setVisibility(View.VISIBLE);
    }

    private void hideEmptyList() {
        emptyList.setVisibility(View.GONE);
    }

    /**
     * Flips triggerChange between 0 and 1; any value other than 1 becomes 1.
     */
    private void setTriggerChange() {
        if (triggerChange == 1)
            triggerChange = 0;
        else
            triggerChange = 1;
    }

    /**
     * Releases the map view, dismisses the dialog while its window can still close, and recycles
     * the pin bitmap. overlayMarker is then set to null, so the recycled bitmap cannot be reused
     * through this field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        progressDialog.dismiss();
        overlayMarker.recycle();
        overlayMarker = null;
    }
}
