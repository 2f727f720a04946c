/*
 * Shows one vehicle's details and its driver's contact card, with the driver's last known position
 * on a Baidu map. actionStart packs a VehicleData and a ContactData into the Intent as Parcelable
 * extras. onCreate inflates the layout, binds the views, reads both extras back and then fills the
 * header and fields from them. The MapView's lifecycle is forwarded from onResume, onPause and
 * onDestroy. The header buttons and the four action buttons all share this activity as listener,
 * and onClick dispatches on the view id.
 */
package co.landatec.apps.assistant.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.util.BMapUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleHistoricalLocationActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.dialog.LocatingDialog;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mapapi.map.MapView;

/*
 *车辆详细信息
 */
public class VehicleInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by the generated ViewInjector during ButterKnife.inject in onCreate,
     * and they are null until then.
     */
    @InjectView(R.id.common_header_bar) CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.text_vehicle_type) TextView vehicleType;
    @InjectView(R.id.vehicle_type_img) ImageView vehicleTypeImg;
    @InjectView(R.id.text_vehicle_length) TextView vehicleLength;
    @InjectView(R.id.text_vehicle_capacity) TextView vehicleCapacity;
    @InjectView(R.id.img_avatar) ImageView avatar;
    @InjectView(R.id.img_driver_status) ImageView onlineStatus;
    @InjectView(R.id.txt_driver_name) TextView driverName;
    @InjectView(R.id.txt_phone) TextView phone;
    @InjectView(R.id.txt_address) TextView address;
    @InjectView(R.id.txt_location_date) TextView ago;

    @InjectView(R.id.btn_im) LinearLayout sendBtn;
    @InjectView(R.id.btn_location) LinearLayout locationBtn;
    @InjectView(R.id.btn_history) LinearLayout historyBtn;
    @InjectView(R.id.btn_phone_call) LinearLayout phoneBtn;

    @InjectView(R.id.bmapView)
    MapView mapView;

    /**
     * Created in onCreate and shown while a location request is being sent to the contact.
     */
    private LocatingDialog locatingDialog;

    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    /**
     * These initial objects are replaced in onCreate by the Intent extras. If an extra is missing,
     * getParcelableExtra returns null, and the later getters would then fail.
     */
    private VehicleData vehicleData = new VehicleData();
    private ContactData contactData = new ContactData();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        // Must run after setContentView, because it looks the views up in the inflated layout. It
        // must also run before setCommonHeaderBar and initBaseInfo, which use the bound fields.
        ButterKnife.inject(this);

        locatingDialog = new LocatingDialog(this);

        // The keys "vehicleData" and "contactData" must match the ones actionStart writes.
        vehicleData = getIntent().getParcelableExtra("vehicleData");
        contactData = getIntent().getParcelableExtra("contactData");

        // Both calls read vehicleData and contactData, so they have to follow the extraction
        // above.
        setCommonHeaderBar();
        initBaseInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView has to receive the host's lifecycle events. It resumes after the
        // activity and pauses before it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    private void setCommonHeaderBar() {
        // Both header buttons report to onClick, but the action button is hidden straight away. In
        // practice only the back button matters.
        commonHeaderBar.prevBtn.setOnClickListener(this);
        commonHeaderBar.actionBtn.setOnClickListener(this);
        commonHeaderBar.hideActionBtn();
        // The vehicle's plate number serves as the screen title.
        commonHeaderBar.setHeaderTitle(vehicleData.getPlateNumber());
    }

    private void initBaseInfo() {
        // LoadUtils converts the raw type code into a label and an image resource, and the raw
        // length and load values into display text.
        vehicleType.setText(LoadUtils.getVehicleType(VehicleInfoActivity.this, vehicleData.getType()));
        vehicleLength.setText(LoadUtils.getVehicleLength(vehicleData.getLength()));
        vehicleCapacity.setText(LoadUtils.getVehicleWeight(vehicleData.getLoad()));
        vehicleTypeImg.setImageResource(LoadUtils.getVehicleTypeResource(VehicleInfoActivity.this, vehicleData.getType()));

        imageViewUtils.displayCircleImage(VehicleInfoActivity.this, contactData.getAvatar(), avatar);
        driverName.setText(contactData.getName());
        phone.setText(contactData.getPhone());
        address.setText(contactData.getAddress());
        // The contact's location date is shown as a relative time, not as a timestamp.
        ago.setText(DateUtils.getTimeAgo(contactData.getLocationDate()));
        // Places the contact's latitude, longitude and address on the map.
        BMapUtil.location(mapView, contactData.getLatitude(), contactData.getLongitude(), contactData.getAddress());

        sendBtn.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_phone_call:
                // Without a phone number the user sees a toast and no dialer is opened.
                if (StringUtils.isEmpty(contactData.getPhone())) {
                    Util.showToast(this, "未绑定手机号");
                    return;
                }
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + contactData.getPhone()));
                startActivity(intent);
                break;
            case R.id.btn_location:
                // Only a sharedLocation value of exactly 1 lets the request go ahead. Any other
                // value shows a toast and returns.
                if(contactData.getSharedLocation() != 1){
                    Util.showToast(this, "TA已经躲起来了，发消息让TA打开位置共享吧");
                    return;
                }
                // Guards against showing the dialog twice when the button is tapped again while it
                // is already up.
                if(!locatingDialog.isShowing()){
                    locatingDialog.show();
                }
                Client client = ClientFactory.getClient();
                if (client == null) {
                    // The dialog was already shown above, so it is dismissed here before the
                    // toast. Otherwise it would stay on screen with no request in flight.
                    locatingDialog.dismiss();
                    Util.showToast(this, "服务器连接断开");
                    return;
                }
                // Ask the contact to share their current location
                Message msg = Message.newMessage(4, "");
                msg.setType(1);
                // The contact's uid is turned into a String by concatenating it with an empty
                // string.
                msg.setTo(contactData.getUid() + "");

                // The send is not awaited here, and the dialog is still showing when onClick
                // returns.
                client.send(msg);
                break;
            case R.id.btn_history:
                // The history screen is opened for this vehicle's id and plate number.
                VehicleHistoricalLocationActivity.actionStart(VehicleInfoActivity.this, vehicleData.getVehicleId(), vehicleData.getPlateNumber());
                break;
            case R.id.btn_im:
                ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
        }
    }

    /**
     * The casts choose the Parcelable overload of putExtra. They throw ClassCastException unless
     * both data classes implement Parcelable.
     */
    public static void actionStart(Context context, VehicleData vehicleData, ContactData contactData){
        Intent intent = new Intent(context, VehicleInfoActivity.class);
        intent.putExtra("vehicleData", (Parcelable) vehicleData);
        intent.putExtra("contactData", (Parcelable) contactData);
        context.startActivity(intent);
    }
}
