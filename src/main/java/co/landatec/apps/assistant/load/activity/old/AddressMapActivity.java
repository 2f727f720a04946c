/*
 * Shows one Address on a Baidu map so the user can pan the map and confirm its center as the new
 * coordinates. onCreate reads the Address from the extra that newIntent sets, fills the name and
 * text labels, and centers the map through zoom2Center. OK runs response, which writes the current
 * map center into the address field and returns it under "address" with result code 2. Back
 * finishes without setting a result.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.load.db.Address;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatActivity;

@Deprecated
public class AddressMapActivity extends StatActivity {

    @InjectView(R.id.bmapView)
    public MapView mMapView;
    @InjectView(R.id.addr_name)
    public TextView addrName;
    @InjectView(R.id.addr_text)
    public TextView addrText;

    private Address address;

    private LatLng centerPt;

    @OnClick(R.id.location_in_map)
    public void onLocationInMapClick() {

    }

    @OnClick(R.id.btn_back)
    public void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.btn_ok)
    public void onOkBtnClick() {
        response();
    }

    @OnClick(R.id.addr_loc)
    public void onAddrLocClick() {
        zoom2Center();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view's resources before the activity itself is torn down.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        ButterKnife.inject(this);

        // Precondition: the intent must carry an Address under "address", as newIntent provides.
        // The next lines dereference it without a null check.
        address = (Address)getIntent().getSerializableExtra("address");
        addrName.setText(address.getName());
        addrText.setText(address.getAddr());

        zoom2Center();

        Log.d("AddressMapActivity", "center point " + centerPt.longitude + "-" + centerPt.latitude);
    }

    /**
     * The builder starts from the current map status, so only the target and the zoom (level 18)
     * change. centerPt is filled only on the first call. Later presses of the locate button
     * therefore return to the stored address point, not to where the user panned.
     */
    private void zoom2Center() {
        if (centerPt == null) {
            // LatLng takes latitude first, then longitude.
            centerPt = new LatLng(address.getLatitude(), address.getLongitude());
        }
        MapStatus mapStatus = new MapStatus.Builder(mMapView.getMap().getMapStatus()).target(centerPt)
                .zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mMapView.getMap().setMapStatus(mapStatusUpdate);
    }

    private void response() {
        Intent intent = new Intent();

        // The point sent back is whatever the map is centered on when OK is pressed.
        LatLng cpt = mMapView.getMap().getMapStatus().target;
        Log.d("AddressMapActivity", "center point " + cpt.longitude + "-" + cpt.latitude);

        double longitude = cpt.longitude;
        double latitude = cpt.latitude;
        // If either coordinate equals Double.MIN_VALUE, the fixed pair below replaces both values.
        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
            // fail safe use default map center position
            latitude = 39.999111;
            longitude = 168.999011;
        }
        address.setLatitude(latitude);
        address.setLongitude(longitude);

        intent.putExtra("address", address);
        // Callers must test for result code 2. The returned Address is the address field with only
        // its latitude and longitude changed.
        this.setResult(2, intent);

        finish();
    }

    /**
     * Puts the Address under the same "address" key that onCreate reads.
     */
    public static Intent newIntent(Context context, Address addr) {
        Intent intent = new Intent(context, AddressMapActivity.class);
        intent.putExtra("address", addr);
        return intent;
    }

}
