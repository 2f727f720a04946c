/*
 * Shows the members of the user's fleets as pins on a map next to a list of avatars, with a
 * spinner that filters by fleet. On start and on refresh a SyncFleetsJob is queued and a
 * background thread waits for SyncFleetsJob.isLocked to go false. mHandle then runs initData,
 * which builds fleetNames and the merged, sorted driver list, and renderData, which attaches the
 * adapters. A spinner selection sets currentSelectedDrivers, computes a bounding box with
 * calcMaxAndMinPoint and draws all pins with refreshMap. A tap in the list or on a pin stores
 * currentSelectedDriverIndex, shows only that driver's pin through clickOnMarker and fills the
 * bottom panel, whose tap opens the vehicle dashboard for that driver.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetVehicleVo;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.contact.activity.AddContactActivity;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.lib.job.BaseSyncDataJob;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FleetMapActivity extends StatActivity {

    private static final String TAG = "FleetMapActivity";
    private BaiduMap map;
    private MapView mapView;
    private ImageButton prevIbtn;
    private Spinner fleetSpinner;
    private ListView driverLv;
    /**
     * Bounding box of the current selection's in-range coordinates. calcMaxAndMinPoint writes it
     * and refreshMap reads it to center the map; all four values stay 0 when no point qualifies.
     */
    private double minLon;
    private double maxLon;
    private double minLat;
    private double maxLat;
    /**
     * Both pin bitmaps are built once when the activity is constructed and released in onDestroy,
     * so every marker drawn in between shares them.
     */
    private BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_normal);
    private BitmapDescriptor pinIconSelected = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected);
    private TextView plateNumberTv;
    private TextView nameTv;
    private TextView addressTv;
    private TextView locationTimeTv;
    private RelativeLayout bottomAboutRL;
    private RelativeLayout bottomAboutContainerRL;
    private Button defaultBtn;
    private RelativeLayout defaultViewLayout;
    private boolean selectedDriver;
    private ImageButton refreshBtn;
    private DriverListViewAdapter driverListViewAdapter;
    private List<FleetVehicleVo> fleetVehicleVos;
    private List<ContactData> allDrivers;
    /**
     * Holds either the allDrivers list itself (spinner index 0) or one fleet's contact list.
     * Positions in it match list rows and marker indexes, because the adapter and refreshMap both
     * follow its order.
     */
    private List<ContactData> currentSelectedDrivers;
    private List<String> fleetNames;
    private RelativeLayout emptyFleetLayout;
    private Button addVehicleBtn;
    private UserOnlineDao userOnlineDao;
    /**
     * Both a list tap and a marker tap write this value, and the bottom panel's click handler
     * reads it as a position in currentSelectedDrivers.
     */
    private int currentSelectedDriverIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_map);

        userOnlineDao = new UserOnlineDao();

        initView();
        // The lock is raised before the job is queued, so the waiting thread below cannot see a
        // false value left over from an earlier sync and continue too early.
        SyncFleetsJob.isLocked = true;
        MainApplication.getJobManager().addJobInBackground(new SyncFleetsJob(BaseSyncDataJob.MID));
        // The wait runs off the main thread. Once the flag drops, the empty message hands control
        // back to mHandle, where data loading and adapter setup happen.
        new Thread() {
            @Override
            public void run() {
                while (SyncFleetsJob.isLocked) { // 等待异步加载完成
                }
                mHandle.sendEmptyMessage(0);
            }
        }.start();

    }

    public void initView(){
        prevIbtn = (ImageButton) findViewById(R.id.prev_ibtn);
        fleetSpinner = (Spinner) findViewById(R.id.fleet_spinner);
        driverLv = (ListView) findViewById(R.id.xlistView_contact);

        plateNumberTv = (TextView) findViewById(R.id.plate_number_locabout);
        nameTv = (TextView) findViewById(R.id.username_locabout);
        addressTv = (TextView) findViewById(R.id.text_locabout);
        locationTimeTv = (TextView) findViewById(R.id.text_location_time);
        bottomAboutRL = (RelativeLayout) findViewById(R.id.map_about);
        bottomAboutContainerRL = (RelativeLayout) findViewById(R.id.relative_bottom_loc);

        defaultViewLayout = (RelativeLayout) findViewById(R.id.default_view_layout);
        defaultBtn = (Button) findViewById(R.id.default_btn);

        emptyFleetLayout = (RelativeLayout) findViewById(R.id.empty_fleet_layout);
        addVehicleBtn = (Button) findViewById(R.id.add_vehicle_btn);

        refreshBtn = (ImageButton) findViewById(R.id.btn_refresh);

        defaultViewLayout.setVisibility(View.GONE);
        bottomAboutContainerRL.setVisibility(View.GONE);
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.setClickable(true);
        map = mapView.getMap();

        prevIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener reads fleetVehicleVos and driverListViewAdapter, which initData and
        // renderData set up. The spinner has no items until renderData gives it an adapter.
        fleetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                bottomAboutContainerRL.setVisibility(View.GONE);
                defaultViewLayout.setVisibility(View.GONE);
                // Index 0 is the all-fleets label that initData puts first in fleetNames, so fleet
                // entries are shifted by one: index 2 maps to fleetVehicleVos.get(1).
                if (index == 0) {
                    currentSelectedDrivers = allDrivers;
                } else {
                    currentSelectedDrivers = fleetVehicleVos.get(index - 1).getContactDatas();
                }
                // Bounds must be computed before refreshMap, which centers on them. An empty list
                // leaves them at 0, and the map moves to the default center instead.
                calcMaxAndMinPoint(currentSelectedDrivers);
                driverListViewAdapter.setContactDatas(currentSelectedDrivers);
                if (currentSelectedDrivers.isEmpty()) {
                    defaultLocCenter();
                } else {
                    refreshMap(currentSelectedDrivers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        driverLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the panel is filled, so a later tap on the panel
                // opens the same driver. clickOnMarker then clears all pins and draws only this
                // one.
                bottomAboutContainerRL.setVisibility(View.VISIBLE);
                defaultViewLayout.setVisibility(View.VISIBLE);
                currentSelectedDriverIndex = position;
                driverListViewAdapter.setSelectedPosition(position);
                driverListViewAdapter.notifyDataSetInvalidated();
                ContactData drivers = driverListViewAdapter.getItem(position);
                clickOnMarker(drivers.getLatitude(), drivers.getLongitude(), "", position);
                refreshBottomAbout(drivers);
            }
        });

        bottomAboutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the index last set by a tap in the driver list or on a map marker.
                ContactData selectedContactData = currentSelectedDrivers.get(currentSelectedDriverIndex);
                // The vehicle is looked up locally by the contact's uid, and both objects are
                // passed to the dashboard.
                VehicleData selectedVehicleData = VehicleController.getInstance().localGetVehicleData(selectedContactData.getUid());
                // 体检
                VehicleDashboardActivity.actionStart(
                        FleetMapActivity.this, selectedVehicleData, selectedContactData);
            }
        });

        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the single-driver view: -1 matches no row, so the highlight goes away,
                // and all pins of the current selection are redrawn using the bounds from the last
                // spinner selection.
                selectedDriver = false;
                driverListViewAdapter.setSelectedPosition(-1);
                driverListViewAdapter.notifyDataSetInvalidated();
                refreshMap(currentSelectedDrivers);
                bottomAboutContainerRL.setVisibility(View.GONE);
                defaultViewLayout.setVisibility(View.GONE);
            }
        });

        addVehicleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FleetMapActivity.this, AddContactActivity.class);
                startActivity(intent);
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the startup sequence. When the message arrives, initData and renderData
                // build new lists and give the spinner and list fresh adapters, so any row
                // highlight is lost.
                SyncFleetsJob.isLocked = true;
                MainApplication.getJobManager().addJobInBackground(new SyncFleetsJob(BaseSyncDataJob.MID));
                new Thread() {
                    @Override
                    public void run() {
                        while (SyncFleetsJob.isLocked) { // 等待异步加载完成
                        }
                        mHandle.sendEmptyMessage(0);
                    }
                }.start();
            }
        });
    }

    /**
     * Must run before renderData, which reads fleetNames and fleetVehicleVos.
     */
    public void initData(){
        fleetVehicleVos = FleetController.getInstance().getFleetMemberVehicles();
        fleetNames = new ArrayList<>();
        allDrivers = new ArrayList<>();

        // Collecting through a set merges a driver who belongs to several fleets, as far as
        // ContactData's equals and hashCode treat the entries as equal. The set's order is
        // arbitrary, hence the sort below.
        final Set<ContactData> set = new HashSet<>();
        fleetNames.add("全部车队");
        for (FleetVehicleVo fleetVehicleVo : fleetVehicleVos) {
            fleetNames.add(fleetVehicleVo.getFleetName());
            set.addAll(fleetVehicleVo.getContactDatas());
        }
        allDrivers.addAll(set);
        // 按定位时间从新到旧排序
        Collections.sort(allDrivers, new Comparator<ContactData>() {
            @Override
            public int compare(ContactData lhs, ContactData rhs) {
                // The millisecond difference stays a long and is reduced to its sign, because
                // casting it to int could overflow for gaps beyond about 24 days. If rhs is 5000
                // ms newer, l is 5000 and lhs sorts after rhs. Every driver needs a non-null
                // location date here.
                long l = rhs.getLocationDate().getTime() - lhs.getLocationDate().getTime();
                return l > 0 ? 1 : (l < 0 ? -1 : 0);
            }
        });
    }

    public void renderData(){
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                FleetMapActivity.this, R.layout.spinner_fleet_item, fleetNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fleetSpinner.setAdapter(dataAdapter);
        driverListViewAdapter = new DriverListViewAdapter(FleetMapActivity.this);
        driverLv.setAdapter(driverListViewAdapter);
        // With no fleets, the overlay holding the add-vehicle button is shown, and its background
        // is made partly transparent at 150 out of 255.
        if (fleetVehicleVos.isEmpty()) {
            emptyFleetLayout.setVisibility(View.VISIBLE);
            emptyFleetLayout.getBackground().setAlpha(150);
        } else {
            emptyFleetLayout.setVisibility(View.GONE);
        }
    }

    class DriverListViewAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list and copies entries into it in setContactDatas, so
         * clearing this list does not touch allDrivers or a fleet's list.
         */
        private List<ContactData> contactDatas = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private ImageViewUtils imageViewUtils;
        /**
         * -1 matches no row, so every avatar is drawn dimmed until a row is chosen.
         */
        private int selectedPosition = -1;

        DriverListViewAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageViewUtils = new ImageViewUtils();
        }

        @Override
        public int getCount() {
            return contactDatas.size();
        }

        @Override
        public ContactData getItem(int position) {
            return contactDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            ContactData contactData = getItem(position);
            String text = contactData.getName();
            String url = contactData.getAvatar();
            // Age of the last location fix in milliseconds, used with the online flag to pick the
            // border or circle color.
            long diff = System.currentTimeMillis() - contactData.getLocationDate().getTime();

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fleet_map_contact, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.txt_user_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //查询在线状态
            int isOnline = userOnlineDao.getUserOnline(contactData.getUid());
            // A driver with an avatar URL gets a round photo with a colored border and no text.
            // One without gets a colored circle showing the first character of the name.
            if (StringUtils.isNotBlank(url)) {
                // 在线
                if (isOnline == 1 && diff <= 1000 * 60 * 60){
                    imageViewUtils.displayCircleImage(
                            context, url, holder.avatar, Color.GREEN, 1.0f);
                }else if (isOnline == 1 && diff <= 1000 * 60 * 60 * 24){
                    imageViewUtils.displayCircleImage(
                            context, url, holder.avatar, Color.YELLOW, 1.0f);
                }else {
                    imageViewUtils.displayCircleImage(
                            context, url, holder.avatar, Color.LTGRAY, 1.0f);
                }
                //如果列表中选中了车辆
                if (selectedPosition == position) {
                    // The selected row is fully opaque at 255, and the others are drawn at 125 out
                    // of 255.
                    holder.avatar.setAlpha(255);
                } else {
                    holder.avatar.setAlpha(125);
                }
                holder.name.setText("");
            } else {
                // 在线
                if (isOnline == 1 && diff <= 1000 * 60 * 60){
                    holder.avatar.setImageResource(R.drawable.shape_circle_green);
                }else if (isOnline == 1 && diff <= 1000 * 60 * 60 * 24){
                    holder.avatar.setImageResource(R.drawable.shape_circle_orange);
                }else {
                    holder.avatar.setImageResource(R.drawable.shape_circle_gray);
                }
                //如果列表中选中了车辆
                if (selectedPosition == position) {
                    holder.avatar.setAlpha(255);
                } else {
                    holder.avatar.setAlpha(125);
                }
                if (StringUtils.isEmpty(text)) {
                    holder.name.setText("");
                } else {
                    // Shows only the first character of the name; the emptiness check above keeps
                    // substring from running on a zero-length name.
                    holder.name.setText(text.substring(0, 1));
                }
            }

            return convertView;
        }

        public void setContactDatas(List<ContactData> contactDatas) {
            // Clearing and then adding replaces the rows in place, and notifyDataSetChanged makes
            // the list redraw them.
            if (this.contactDatas != null && !this.contactDatas.isEmpty()) {
                this.contactDatas.clear();
            }
            this.contactDatas.addAll(contactDatas);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView name;
            ImageView avatar;
        }
    }

    /**
     * The handler is created on the main thread while the activity is constructed, so it uses that
     * thread's looper, and initData and renderData run where views may be touched. The message
     * content is not read.
     */
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            initData();
            renderData();
        }

    };

    public void refreshMap(final List<ContactData> contactDatas) {
        // Clearing first removes the single selected pin, or an earlier fleet's pins, before the
        // new set is drawn.
        map.clear();
        // Center of the bounding box from calcMaxAndMinPoint: drivers at latitudes 30 and 40 and
        // longitudes 110 and 120 give a center of (35, 115). The zoom stays at 8 whatever the size
        // of the box.
        LatLng center = new LatLng((maxLat + minLat) / 2, (maxLon + minLon) / 2);
        for (int i = 0; i < contactDatas.size(); i++) {
            ContactData contact = contactDatas.get(i);
            LatLng latLng = new LatLng(contact.getLatitude(), contact.getLongitude());
            MarkerOptions option = new MarkerOptions()
                    .icon(pinIcon)
                    .position(latLng)
                    .zIndex(i);
            // The index stored with each pin is its position in contactDatas, which lets the click
            // listener find the driver and set currentSelectedDriverIndex.
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            option.extraInfo(bundle);
            map.addOverlay(option);
        }

        // The listener captures this call's contactDatas, so a pin's index is resolved against the
        // list that drew it.
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Mirrors a list tap, except that the row highlight in the list is left unchanged.
                bottomAboutContainerRL.setVisibility(View.VISIBLE);
                defaultViewLayout.setVisibility(View.VISIBLE);
                Bundle bundle = marker.getExtraInfo();
                currentSelectedDriverIndex = bundle.getInt("index");
                clickOnMarker(marker.getPosition().latitude, marker.getPosition().longitude,
                        "", bundle.getInt("index"));
                refreshBottomAbout(contactDatas.get(bundle.getInt("index")));
                return false;
            }
        });
        MapStatus mMapStatus = new MapStatus.Builder(map.getMapStatus())
                .zoom(8)
                .target(center)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.animateMapStatus(mMapStatusUpdate);
    }

    public void defaultLocCenter() {
        LatLng center = new LatLng(39.963175, 116.400244); // 北京中心点
        MapStatus mMapStatus = new MapStatus.Builder(map.getMapStatus())
                .target(center)
                .zoom(13)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                mMapStatus);
        map.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Shows one driver alone: all pins are cleared, a single selected-style pin carrying index i
     * is added at the given point, and the map zooms to 13 around it. Both callers pass an empty
     * address as the pin title.
     */
    public void clickOnMarker(double lat, double lon, String address, int i) {
        selectedDriver = true;
        LatLng center = new LatLng(lat, lon);
        map.clear();
        MarkerOptions option = new MarkerOptions()
                .icon(pinIconSelected)
                .position(center)
                .title(address);
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        option.extraInfo(bundle);
        map.addOverlay(option);

        MapStatus mMapStatus = new MapStatus.Builder(map.getMapStatus())
                .zoom(13)
                .target(center)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.animateMapStatus(mMapStatusUpdate);
    }

    public void refreshBottomAbout(ContactData contactData) {
        plateNumberTv.setText(contactData.getPlateNumber());
        nameTv.setText(contactData.getName());
        addressTv.setText(contactData.getAddress());
        locationTimeTv.setText(DateUtils.toTime(contactData.getLocationDate().getTime(), false));
    }

    public void calcMaxAndMinPoint(List<ContactData> contactDatas) {
        // Zero serves as "no point yet". The range check below rejects any coordinate that could
        // be 0, so a zero minimum can only mean nothing has been stored.
        minLon = minLat = maxLon = maxLat = 0;
        for (ContactData contactData : contactDatas) {
            double lat = contactData.getLatitude();
            double lng = contactData.getLongitude();
            // 跳过中国经纬度范围以外的坐标（包括0,0）
            if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
                continue;
            }
            // The first accepted point seeds all four bounds. With points at (lat 31, lon 121) and
            // then (lat 39, lon 116), the first sets both minima and maxima to 31 and 121. The
            // second raises maxLat to 39 and lowers minLon to 116, giving a center of (35, 118.5).
            if (minLon == 0 || minLat == 0) {
                minLon = lng;
                maxLon = lng;
                minLat = lat;
                maxLat = lat;
                continue;
            }
            maxLon = maxLon < lng ? lng : maxLon;
            maxLat = maxLat < lat ? lat : maxLat;
            minLon = minLon > lng ? lng : minLon;
            minLat = minLat > lat ? lat : minLat;
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed along with the activity, and then the icons are recycled. The
        // null checks and the reset to null make a repeated release do nothing.
        mapView.onDestroy();
        super.onDestroy();
        if (pinIconSelected != null) {
            pinIconSelected.recycle();
            pinIconSelected = null;
        }
        if (pinIcon != null) {
            pinIcon.recycle();
            pinIcon = null;
        }
    }
}
