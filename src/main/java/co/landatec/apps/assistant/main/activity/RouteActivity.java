/*
 * Shows a destination on a Baidu map with a pin, an address bubble and the camera centered on it
 * at zoom 17. The coordinates and address text come from intent extras, which newIntent fills.
 * Tapping the bubble hands the destination to HttpUtil.gotoBaiduMap for navigation. The MapView's
 * lifecycle calls are forwarded from the activity's own lifecycle.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.HttpUtil;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatActivity;

public class RouteActivity extends StatActivity {
    private double enlat;
    private double enlon;
    private String enCity;
    private String enStreet;
    private String enAddress;
    private String enProvince;
    private LatLng lastPositionPoint;
    private TextView popupTextCity = null;
    private View viewCache = null;
    MapView mMapView = null;
    private View popupInfo = null;
    private View popupRight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_plan);
        ImageView imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取终点经纬度
        enlat = getIntent().getDoubleExtra("lat",0);
        enlon = getIntent().getDoubleExtra("lon", 0);
        enCity = getIntent().getStringExtra("city");
        enStreet = getIntent().getStringExtra("street");
        enProvince = getIntent().getStringExtra("province");
        enAddress = getIntent().getStringExtra("address");
        lastPositionPoint = new LatLng(enlat,enlon);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.setClickable(true);

        // Must run before the next line and before the InfoWindow is built, since both use the
        // views it inflates.
        createPaopao();
        popupTextCity.setText(enAddress);

        // The location layer is fed the destination rather than a device fix, so FOLLOWING mode
        // tracks the destination point.
        MyLocationData locData = new MyLocationData.Builder().latitude(enlat).longitude(enlon).build();

        mMapView.getMap().setMyLocationConfigeration(new MyLocationConfiguration( MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mMapView.getMap().setMyLocationData(locData);



        // The bubble is made from a bitmap of viewCache, so its text must be set before this line.
        // The -40 is the y offset from the point.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(viewCache), lastPositionPoint, -40, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // The address text is passed both as the address and as the final argument.
                HttpUtil.getInstance().gotoBaiduMap(RouteActivity.this,
                        enlat, enlon, enStreet, enAddress, enAddress);            }
        });
        mMapView.getMap().showInfoWindow(mInfoWindow);
        OverlayOptions option = new MarkerOptions().draggable(false).position(lastPositionPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_normal));
        mMapView.getMap().addOverlay(option);
        // The builder starts from the current map status so that only zoom and target change.
        MapStatus mMapStatus = new MapStatus.Builder(mMapView.getMap().getMapStatus()).zoom(17).target(lastPositionPoint).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mMapView.getMap().setMapStatus(msu);
    }

    public void createPaopao() {
        // Inflated with no parent because it is only rendered into a bitmap and never attached to
        // the layout.
        viewCache = getLayoutInflater().inflate(R.layout.custom_navigation_text_view, null);
        popupTextCity = (TextView) viewCache.findViewById(R.id.text_city);
        popupInfo = viewCache.findViewById(R.id.popinfo);
        popupRight = viewCache.findViewById(R.id.popright);
        popupRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag", "popview");
            }
        });
    }

    @Override
    public void onPause() {
        // Baidu's MapView must receive the activity's pause, resume and destroy calls to manage
        // its rendering resources.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The longitude comes before the latitude in the parameter list; each is stored under its own
     * key, so callers must keep this order.
     */
    public static Intent newIntent(Context context, double lon, double lat, String street, String address) {
        Intent intent= new Intent(context, RouteActivity.class);
        intent.putExtra("lat",lat);
        intent.putExtra("lon", lon);
        intent.putExtra("street", street);
        intent.putExtra("address",address);
        return intent;
    }
}
