/*
 * Fills an already-inflated vehicle and driver detail layout inside the given container from one
 * ContactData, and wires its buttons to chat, phone, route, contact info, location history and a
 * live locate request. The constructor only stores references, and initInfoDetail must run before
 * disableClick, enableClick, setAddress or refreshMap, because it looks up the views, gets the map
 * and creates the locating dialog those methods use. A locate tap shows the dialog and sends a
 * message through the IM client, and setAddress, called with the new address, updates the text and
 * closes the dialog. setMine only takes effect if called before initInfoDetail, and destroy
 * releases the shared marker icon.
 */
package co.landatec.apps.assistant.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.main.activity.RouteActivity;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleHistoricalLocationActivity;
import co.landatec.apps.assistant.widget.dialog.LocatingDialog;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.vo.Message;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class VehicleDetailView {

    private Context context;
    private RelativeLayout container;
    private ContactData contactData;
    private LinearLayout fleetDriverToolsLayout;
    private LinearLayout fleetDriverRow1Layout;
    private LinearLayout fleetDriverRow2Layout;
    private LinearLayout btnLocationNow;
    /**
     * Stays null until initInfoDetail creates it, and both locationNowListener and setAddress
     * dereference it.
     */
    private LocatingDialog locatingDialog;
    private ImageViewUtils mImageViewUtils = new ImageViewUtils();
    private Animation anim;
    private ImageView tipImg;

    private TextView txtAddress;
    private TextView txtLocationDate;
    private MapView mMapView;
    private BaiduMap map;

    private LinearLayout btnIm;
    private LinearLayout btnPhoneCall;
    private LinearLayout btnHistory;
    /**
     * Defaults to true and is read only once, at the end of initInfoDetail, so changing it
     * afterwards does not show or hide any button.
     */
    private boolean isMine = true;


    // 百度地图
    // 构建Marker图标
    BitmapDescriptor icon = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_pin_normal);

    /**
     * Only stores the arguments, and no view is looked up here.
     */
    public VehicleDetailView(Context context, RelativeLayout container, ContactData cData) {
        this.context = context;
        this.container = container;
        this.contactData = cData;
    }

    /**
     * Opens the chat screen for this contact, passing name, uid and a flag of 1 that marks the
     * detail view as the caller.
     */
    private View.OnClickListener imListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userName", contactData.getName());
            intent.putExtra("userId", contactData.getUid());
            intent.putExtra("from_info_detail_view", 1);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener locationNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a sharedLocation of exactly 1 counts as sharing. Any other value shows a toast
            // and sends nothing.
            if (contactData.getSharedLocation() != 1) {
                Util.showToast(context, "TA已经躲起来了，发消息让TA打开位置共享吧");
            } else {
                // The dialog opens before the client check. It is dismissed when there is no
                // client, or in setAddress.
                if (!locatingDialog.isShowing()) {
                    //显示正在定位中
                    locatingDialog.show();
                }
                // A null client means there is no server connection, so the dialog that was just
                // shown is closed again and a toast is shown instead.
                Client client = ClientFactory.getClient();
                if (null == client) {
                    locatingDialog.dismiss();
                    Util.showToast(context, "服务器连接断开");
                } else {
                    // The request is addressed by the contact's uid, turned into a string by
                    // appending an empty string. The dialog stays open until setAddress closes it.
                    Message msg = Message.newMessage(4, "");
                    msg.setType(1);
                    msg.setTo(contactData.getUid() + "");
                    client.send(msg);
                }
            }
        }
    };

    private View.OnClickListener phoneCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty phone number only shows a toast. Otherwise ACTION_VIEW on a tel: URI opens
            // the dialer with the number filled in and does not place the call.
            if (StringUtils.isEmpty(contactData.getPhone())) {
                Util.showToast(context, "未绑定手机号");
            } else {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + contactData.getPhone()));
                context.startActivity(intent);
            }
        }
    };

    /**
     * Must run once on a container whose layout holds every id looked up below, because a missing
     * view would fail at the first dereference.
     */
    public void initInfoDetail() {

        LinearLayout btnLoc = (LinearLayout) container.findViewById(R.id.fleet_driver_row2);
        btnLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-zero, so a location with either value exactly 0.0
                // makes the tap do nothing. Null province, city and address are sent as empty
                // strings.
                if (contactData.getLatitude() != 0.0 && contactData.getLongitude() != 0.0) {
                    Intent intent = new Intent(context, RouteActivity.class);
                    intent.putExtra("lat", contactData.getLatitude());
                    intent.putExtra("lon", contactData.getLongitude());
                    intent.putExtra("province", contactData.getProvince() == null ? "" : contactData.getProvince());
                    intent.putExtra("city", contactData.getCity() == null ? "" : contactData.getCity());
                    intent.putExtra("street", "");
                    intent.putExtra("address", contactData.getAddress() == null ? "" : contactData.getAddress());
                    context.startActivity(intent);
                }
            }
        });
        mMapView = (MapView) container.findViewById(R.id.bmapView);
        map = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapView.setClickable(true);
        // The marker is placed even when sharing is off and the map is hidden further down. Its
        // title joins city and address with no separator.
        refreshMap(contactData.getLatitude(), contactData.getLongitude(), contactData.getCity() + contactData.getAddress());

        ImageView avatar = (ImageView) container.findViewById(R.id.img_avatar);
        ImageView userStatus = (ImageView) container.findViewById(R.id.img_driver_status);
        TextView plateNumber = (TextView) container.findViewById(R.id.txt_plate_number);
        TextView driverName = (TextView) container.findViewById(R.id.txt_driver_name);
        TextView phone = (TextView) container.findViewById(R.id.txt_phone);
        ImageView imgVehicleType = (ImageView) container.findViewById(R.id.vehicle_type_img);
        TextView txtVehicleLength = (TextView) container.findViewById(R.id.text_vehicle_length);
        TextView txtVehicleType = (TextView) container.findViewById(R.id.text_vehicle_type);
        TextView txtVehicleCapacity = (TextView) container.findViewById(R.id.text_vehicle_capacity);
        txtAddress = (TextView) container.findViewById(R.id.txt_address);
        txtLocationDate = (TextView) container.findViewById(R.id.txt_location_date);

        LinearLayout layout = (LinearLayout) container.findViewById(R.id.share_location_closed_notice);
        btnLocationNow = (LinearLayout) container.findViewById(R.id.btn_location);

        LinearLayout contactInfoShow = (LinearLayout) container.findViewById(R.id.contact_info_show);
        contactInfoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactInfoActivity.class);
                intent.putExtra("from_type_key", ContactInfoActivity.FromType.Contacts.getValue());
                intent.putExtra("contact", (Parcelable) contactData);
                intent.putExtra("fleet_id", contactData.getFleetId());
                context.startActivity(intent);
            }
        });

        // With sharing on, the map replaces the closed-sharing notice, and only an isOnline other
        // than 1 swaps the status icon to offline. With sharing off, the forbidden icon is shown
        // whatever the online state.
        if (contactData.getSharedLocation() == 1) {
            mMapView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            if (contactData.getIsOnline() != 1) {
                userStatus.setImageResource(R.drawable.user_offline);
            }
        } else {
            //未开启位置共享的时候
            mMapView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            userStatus.setImageResource(R.drawable.user_forbidden);
        }

        mImageViewUtils.displayCircleImage(context, contactData.getAvatar(), avatar);
        plateNumber.setText(contactData.getDes());
        driverName.setText(contactData.getName());
        // Only an 11-character number is grouped 3-4-4, for example 13812345678 becomes "138 1234
        // 5678". Any other length is shown unchanged.
        if (!StringUtils.isEmpty(contactData.getPhone()) && contactData.getPhone().length() == 11) {
            String sphone = contactData.getPhone().substring(0, 3) + " " + contactData.getPhone().substring(3, 7) + " " + contactData.getPhone().substring(7, 11);
            phone.setText(sphone);
        } else {
            phone.setText(contactData.getPhone());
        }
        txtVehicleLength.setText(LoadUtils.getVehicleLength(contactData.getLength()));
        // Types 10 and above get a fixed label instead of a LoadUtils lookup, which matches
        // getImageId falling back to its default icon for them.
        if (contactData.getVehicleType() >= 10) {
            txtVehicleType.setText("未填");
        } else {
            txtVehicleType.setText(LoadUtils.getVehicleType(contactData.getVehicleType()));
        }
        // A whole-number load such as 5.0 gives "5.0吨", which the replace trims to "5吨". A load of
        // 5.5 keeps its decimal.
        txtVehicleCapacity.setText((contactData.getLoad() + "吨").replace(".0吨", "吨"));
        imgVehicleType.setImageResource(getImageId(contactData.getVehicleType()));

        txtAddress.setText(contactData.getAddress());
        txtLocationDate.setText(DateUtils.getTimeAgo(contactData.getLocationDate()));
        btnPhoneCall = (LinearLayout) container.findViewById(R.id.btn_phone_call);
        // Without a phone number no listener is attached, so the button does nothing when tapped.
        if (!StringUtils.isEmpty(contactData.getPhone())) {
            btnPhoneCall.setOnClickListener(phoneCallListener);
        }
        // Created before locationNowListener is attached two steps later, so a locate tap always
        // finds the dialog.
        locatingDialog = new LocatingDialog(context);

        btnIm = (LinearLayout) container.findViewById(R.id.btn_im);
        btnIm.setOnClickListener(imListener);

        btnLocationNow.setOnClickListener(locationNowListener);

        btnHistory = (LinearLayout) container.findViewById(R.id.btn_history);
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleHistoricalLocationActivity.actionStart(context,
                        contactData.getVehicleId(), contactData.getDes());
            }
        });

        // Looks up the same id as the route row found at the start, so it is the same view.
        fleetDriverRow2Layout = (LinearLayout) container.findViewById(R.id.fleet_driver_row2);
        fleetDriverToolsLayout = (LinearLayout) container.findViewById(R.id.fleet_driver_tools);

        // A null name hides the map, the route row and the tools row, leaving only the header
        // details.
        if (contactData.getName() == null) {
            mMapView.setVisibility(View.GONE);
            fleetDriverRow2Layout.setVisibility(View.GONE);
            fleetDriverToolsLayout.setVisibility(View.GONE);
        }

        if(!isMine) {
            btnLocationNow.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
        }

    }

    /**
     * Needs initInfoDetail to have run first. The history button and route row are not disabled
     * here.
     */
    public void disableClick() {
        btnIm.setEnabled(false);
        btnLocationNow.setEnabled(false);
        btnPhoneCall.setEnabled(false);
    }

    public void enableClick() {
        btnIm.setEnabled(true);
        btnLocationNow.setEnabled(true);
        btnPhoneCall.setEnabled(true);
    }

    /**
     * Sets the time label to a fixed "just now" text, because the address comes from a fresh
     * locate. Closing the dialog only when it is showing keeps a repeated call harmless.
     */
    public void setAddress(String address) {
        txtAddress.setText(address);
        txtLocationDate.setText("刚刚");
        if (locatingDialog.isShowing()) {
            locatingDialog.dismiss();
        }
    }

    /**
     * Each call adds one more marker and never removes earlier ones, so repeated refreshes leave
     * every previous pin on the map.
     */
    public void refreshMap(double latitude, double longitude, String newAddress) {

        LatLng point = new LatLng(latitude, longitude);

        OverlayOptions options = new MarkerOptions()
                .position(point) //设置marker的位置
                .draggable(false)  //设置marker不可拖动
                .icon(icon) //设置marker图标
                .title(newAddress);
        //将marker添加到地图上
        map.addOverlay(options);

        // Builds on the current map status, so only the zoom (13) and the centre change and other
        // settings such as rotation carry over.
        MapStatus status = new MapStatus.Builder(map.getMapStatus()).zoom(13).target(point).build();
        MapStatusUpdate supdate = MapStatusUpdateFactory.newMapStatus(status);
        map.setMapStatus(supdate);
    }

    /**
     * Recycles the shared marker bitmap and clears the field, so a second call does nothing.
     */
    public void destroy() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    /**
     * Maps types 0 to 9 to their own icons. Every other value, including negatives and 10 or more,
     * gets vehicle_ic_10.
     */
    private int getImageId(int type) {
        switch (type) {
            case 0:
                return R.drawable.vehicle_ic_0;

            case 1:
                return R.drawable.vehicle_ic_1;

            case 2:
                return R.drawable.vehicle_ic_2;

            case 3:
                return R.drawable.vehicle_ic_3;

            case 4:
                return R.drawable.vehicle_ic_4;

            case 5:
                return R.drawable.vehicle_ic_5;

            case 6:
                return R.drawable.vehicle_ic_6;

            case 7:
                return R.drawable.vehicle_ic_7;

            case 8:
                return R.drawable.vehicle_ic_8;

            case 9:
                return R.drawable.vehicle_ic_9;

            default:
                return R.drawable.vehicle_ic_10;

        }
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Has to be called before initInfoDetail, because a false value only hides the locate and
     * history buttons while that method runs.
     */
    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }
}
