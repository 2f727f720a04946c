/*
 * Shows one vehicle and its driver: vehicle type, length and load, the driver's avatar and contact
 * details, and the last known position on a Baidu map. From here the user can call, chat, request
 * a live location, view location history and manage fleet membership. The data arrives as
 * Parcelable extras from one of three actionStart variants. onCreate fills in defaults and then
 * runs three steps in order: initBaseInfo draws the screen, initMenu builds the fleet menu when a
 * fleet id is present, and initScan opens the fleet chooser for scan entries. Event bus handlers
 * then update the same views as fleet membership, locations and vehicle changes come in.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.AddedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.FleetDriversEvent;
import co.landatec.apps.assistant.fleet.event.LocationReceivedEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.BMapUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.FleetChooseDialog;
import co.landatec.apps.assistant.widget.dialog.LocatingDialog;
import co.landatec.apps.assistant.widget.popup.DriverMenuPopView;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.vo.Message;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class VehicleDashboardActivity extends EventBusActivity implements View.OnClickListener {

    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    @InjectView(R.id.txt_title)
    TextView title;
    @InjectView(R.id.text_vehicle_type)
    TextView vehicleType;
    @InjectView(R.id.text_vehicle_length)
    TextView vehicleLength;
    @InjectView(R.id.text_vehicle_capacity)
    TextView vehicleCapacity;
    @InjectView(R.id.img_avatar)
    ImageView avatar;
    @InjectView(R.id.txt_driver_name)
    TextView driverName;
    @InjectView(R.id.txt_phone)
    TextView phone;
    @InjectView(R.id.txt_address)
    TextView address;
    @InjectView(R.id.txt_location_date)
    TextView ago;
    @InjectView(R.id.btn_location)
    ImageButton locationBtn;
    @InjectView(R.id.btn_history)
    ImageButton historyBtn;
    @InjectView(R.id.btn_back)
    ImageButton back;
    @InjectView(R.id.btn_send_msg)
    ImageButton sendBtn;
    @InjectView(R.id.btn_join_fleet)
    Button joinFleetBtn;

    @InjectView(R.id.layout_location_tools)
    LinearLayout layoutLocationTools;
    @InjectView(R.id.layout_join_fleet)
    LinearLayout layoutJoinFleet;

    @InjectView(R.id.map_view_vehicle_location)
    MapView mapView;

    @InjectView(R.id.btn_menu)
    ImageButton     menu;

    /**
     * Both objects are replaced in onCreate, and an empty object is used when the extra is
     * missing, so the getters later in the class always have an object.
     */
    private VehicleData vehicleData = new VehicleData();
    private ContactData contactData = new ContactData();
    @InjectView(R.id.btn_phone_call)
    ImageButton phoneCall;

    /**
     * Both ids are 0 when the intent omits them, and a zero fleet id means no driver menu is
     * built.
     */
    private int fleetId;
    private int createdUserId;
    private FleetChooseDialog    fleetChooseDialog;
    private DriverMenuPopView driverMenuPopView;
    /**
     * True only when started through the boolean actionStart with true; it decides which contact
     * the fleet chooser receives.
     */
    private boolean isScan;

    private FleetDao fleetDao;

    private LocatingDialog locatingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_dashboard);
        // Binding must happen after setContentView and before initBaseInfo and initMenu read the
        // annotated fields.
        ButterKnife.inject(this);
        // The dialog is created up front so the location button and the LocationReceivedEvent
        // handler can both show and dismiss the same instance.
        locatingDialog = new LocatingDialog(this);
        vehicleData = getIntent().getParcelableExtra("vehicleData");
        if (vehicleData == null) {
            vehicleData = new VehicleData();
        }
        contactData = getIntent().getParcelableExtra("contactData");
        if (contactData == null) {
            contactData = new ContactData();
        }
        fleetDao = new FleetDao(this);
        // initMenu builds fleetChooseDialog only when a fleet id exists, and initScan rebuilds it
        // for scan entries, so the dialog can remain null when neither applies.
        initBaseInfo();
        initMenu();
        initScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's resume, pause and destroy forwarded to it; pause and destroy
        // are forwarded before super runs.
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

    /**
     * 基本信息初始化
     */
    private void initBaseInfo() {
        title.setText(vehicleData.getPlateNumber());

        // LoadUtils turns the raw type, length and load values into display text.
        vehicleType.setText(LoadUtils.getVehicleType(this,vehicleData.getType()));
        vehicleLength.setText(LoadUtils.getVehicleLength(vehicleData.getLength()));
        vehicleCapacity.setText(LoadUtils.getVehicleWeight(vehicleData.getLoad()));

        //显示driver信息及位置
        imageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
        driverName.setText(contactData.getName());
        phone.setText(contactData.getPhone());
        address.setText(contactData.getAddress());
        // The stored location timestamp is shown as relative time, and this same text is refreshed
        // when a new location arrives.
        ago.setText(DateUtils.getTimeAgo(contactData.getLocationDate()));

        // Centres the map on the driver's stored coordinates, labelled with the address.
        BMapUtil.location(mapView,contactData.getLatitude(),contactData.getLongitude(), contactData.getAddress());

        sendBtn.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        joinFleetBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        phone.setOnClickListener(this);
        phoneCall.setOnClickListener(this);
        // With managed fleets, a member driver gets the location tools and a non-member gets the
        // join button; with no managed fleets, both rows are hidden. The FleetDriversEvent handler
        // repeats this rule.
        if (FleetController.hasManagedFleets()) {
            if (FleetController.getInstance(this).isFleetMember(contactData.getUid())) {
                layoutJoinFleet.setVisibility(View.GONE);
                layoutLocationTools.setVisibility(View.VISIBLE);
            } else {
                layoutJoinFleet.setVisibility(View.VISIBLE);
                layoutLocationTools.setVisibility(View.GONE);
            }
        } else {
            layoutJoinFleet.setVisibility(View.GONE);
            layoutLocationTools.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_phone:
            {
                // An empty phone number shows a toast and breaks out of the switch. Otherwise a
                // tel: URI is sent with ACTION_VIEW.
                if (StringUtils.isEmpty(contactData.getPhone())) {
                    Util.showToast(this,"未绑定手机号");
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + contactData.getPhone()));
                startActivity(intent);

            }
            break;
            case R.id.btn_phone_call:
            {
                // Same check and action as tapping the phone text, so both controls behave alike.
                if (StringUtils.isEmpty(contactData.getPhone())) {
                    Util.showToast(this,"未绑定手机号");
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + contactData.getPhone()));
                startActivity(intent);
            }
            break;
            case R.id.btn_send_msg:
                ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
                break;
            case R.id.btn_location:
            {
                //是否共享位置
                ContactData tmp = fleetDao.getDriverByUid(contactData.getUid());

                if (tmp == null || tmp.getSharedLocation() != 1) {
                    Util.showToast(this, "TA已经躲起来了，发消息让TA打开位置共享吧");
                    break;
                }
                // The locating dialog opens before the connection check. It is dismissed when no
                // client is available, or in onEventMainThread(LocationReceivedEvent), for this
                // driver's uid.
                if (!locatingDialog.isShowing()) {
                    locatingDialog.show();
                }
                //连接服务器
                Client client = ClientFactory.getClient();
                if (client == null) {
                    locatingDialog.dismiss();
                    Util.showToast(this, "服务器连接断开");
                    break;
                }

                //发消息给司机，要求共享位置
                Message msg = Message.newMessage(4, "");
                msg.setType(1);
                // The int uid is turned into a string by concatenating it with an empty string.
                msg.setTo(contactData.getUid() + "");
                client.send(msg);
            }
            break;
            case R.id.btn_history:
               VehicleHistoricalLocationActivity.actionStart(this, vehicleData.getVehicleId(), vehicleData.getPlateNumber());
               break;
            case R.id.btn_join_fleet:
            {
                // Opens the join flow for this driver with isDirectInviteContact false. The menu's
                // add-contact entry uses the same screen with true. The name extra is the current
                // user's name, not the driver's.
                Intent intent = new Intent(this, FleetChooseJoinActivity.class);
                intent.putExtra("uid", contactData.getUid());
                intent.putExtra("phone", contactData.getPhone());
                intent.putExtra("name", UserController.getName());
                intent.putExtra("hasVehicle", true);
                intent.putExtra("hasFleetsAtLocal", true);
                intent.putExtra("isDirectInviteContact", false);
                startActivity(intent);
            }
            default:
                break;
        }
    }

    /**
     * Recomputes which row is visible whenever fleet drivers change, so membership updates without
     * reopening the screen.
     */
    public void onEventMainThread(final FleetDriversEvent event) {
        if (FleetController.hasManagedFleets()) {
            if (FleetController.getInstance(this).isFleetMember(contactData.getUid())) {
                layoutJoinFleet.setVisibility(View.GONE);
                layoutLocationTools.setVisibility(View.VISIBLE);
            } else {
                layoutJoinFleet.setVisibility(View.VISIBLE);
                layoutLocationTools.setVisibility(View.GONE);
            }
        } else {
            layoutJoinFleet.setVisibility(View.GONE);
            layoutLocationTools.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(LocationReceivedEvent event) {
        // Only a location for this driver's uid is applied. Any other location is ignored, and the
        // locating dialog stays open.
        if (event.getLoc().getUid() == contactData.getUid()) {
            locatingDialog.dismiss();
            contactData.setLongitude(event.getLoc().getLon());
            contactData.setLatitude(event.getLoc().getLat());
            contactData.setAddress(event.getLoc().getAddress());
            // The time arrives as a string and is parsed as a long; non-numeric text throws
            // NumberFormatException.
            contactData.setLocationDate(Long.parseLong(event.getLoc().getTime()));

            ago.setText(DateUtils.getTimeAgo(contactData.getLocationDate()));

            // Moves the map to the newly received coordinates and address.
            BMapUtil.location(mapView,contactData.getLatitude(),contactData.getLongitude(), contactData.getAddress());
        }
    }

    public void onEventMainThread(RemovedVehicleEvent event) {
        // The screen closes only for a removal event whose isDriver flag is false.
        if (!event.isDriver()) {
            finish();
        }
    }

    public void onEventMainThread(AddedVehicleEvent event) {
        // Rebuilds the chooser so its fleet list is recomputed against the current fleet-vehicle
        // relations.
        if (event.isEntrance2()) {
            initFleetChooseDialog();
            Util.showToast(this, "添加成功");
        }
    }

    /**
     * Plain entry: no fleet id and no scan flag, so neither the menu nor the chooser is created.
     */
    public static void actionStart(Context context, VehicleData vehicleData, ContactData contactData) {
        Intent intent = new Intent(context, VehicleDashboardActivity.class);
        intent.putExtra("vehicleData", (Parcelable) vehicleData);
        intent.putExtra("contactData", (Parcelable) contactData);
        context.startActivity(intent);
    }

    /**
     * The keys "fleet_id_extrs" and "FleetCreatedUserId" must match the reads in initMenu.
     */
    public static void actionStart(Context context, VehicleData vehicleData, ContactData contactData, int fleetId, int createdUserId) {
        Intent intent = new Intent(context, VehicleDashboardActivity.class);
        intent.putExtra("vehicleData", (Parcelable) vehicleData);
        intent.putExtra("contactData", (Parcelable) contactData);
        intent.putExtra("fleet_id_extrs", fleetId);
        intent.putExtra("FleetCreatedUserId", createdUserId);
        context.startActivity(intent);
    }

    /**
     * Scan entry: when isScan is true, initScan opens the fleet chooser as soon as the screen is
     * created.
     */
    public static void actionStart(Context context, VehicleData vehicleData, ContactData contactData,boolean isScan) {
        Intent intent = new Intent(context, VehicleDashboardActivity.class);
        intent.putExtra("vehicleData", (Parcelable) vehicleData);
        intent.putExtra("contactData", (Parcelable) contactData);
        intent.putExtra("scan",isScan);
        context.startActivity(intent);
    }

    /**
     * 显示菜单栏
     */
    public void initMenu() {
        Intent intent = getIntent();
        //接收车队ID
        fleetId = intent.getIntExtra("fleet_id_extrs", 0);
        //接收车队创建User Id
        createdUserId = intent.getIntExtra("FleetCreatedUserId", 0);
        // The menu button, the pop-up and the chooser are all set up only for a nonzero fleet id.
        if (0 != fleetId) {
            menu.setVisibility(View.VISIBLE);

            driverMenuPopView = new DriverMenuPopView(this,menu,null);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverMenuPopView.show();
                }
            });

            driverMenuPopView.setRemoveVehicle(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverMenuPopView.dismiss();
                    AlertDialog dialog = new AlertDialog.Builder(VehicleDashboardActivity.this)
                            .setTitle("移出车队")
                            .setMessage("确定将[" + vehicleData.getPlateNumber() + "]移出车队？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Deletion is only requested here. This screen closes only if
                                    // a matching RemovedVehicleEvent arrives later.
                                    FleetController.getInstance(VehicleDashboardActivity.this).deleteVehicle(fleetId, vehicleData.getVehicleId());
                                }
                            })
                            .create();
                    dialog.show();
                }
            });

            driverMenuPopView.setAddVehicle(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    driverMenuPopView.dismiss();
                    // fleetChooseDialog is built by initFleetChooseDialog at the end of this
                    // block, before this listener can run.
                    fleetChooseDialog.show();
                }
            });

            // The add-contact entry appears only for a nonzero uid that is not already in the
            // contacts.
            if (contactData.getUid() != 0 && !ContactsController.getInstance().isExistContact(contactData.getUid())) {
                driverMenuPopView.showAddContactMenu();
                driverMenuPopView.setAddContact(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VehicleDashboardActivity.this, FleetChooseJoinActivity.class);
                        intent.putExtra("hasVehicle", true);
                        intent.putExtra("hasFleetsAtLocal", true);
                        intent.putExtra("isDirectInviteContact", true);
                        intent.putExtra("uid", contactData.getUid());
                        intent.putExtra("phone", contactData.getPhone());
                        intent.putExtra("name", UserController.getName());
                        startActivity(intent);
                    }
                });
            }

            // When the fleet's creator is known and is someone else, the add and remove entries
            // are hidden. If the driver is also already a contact, the add-contact entry was never
            // shown, so the whole menu button is hidden.
            if (0 != createdUserId && createdUserId != UserController.getUid()) {
                //车队不是自己创建,隐藏添加车辆,移出车辆按钮
                driverMenuPopView.mBtnAddVehicle.setVisibility(View.GONE);
                driverMenuPopView.mBtnRemoveVehicle.setVisibility(View.GONE);
                if (ContactsController.getInstance().isExistContact(contactData.getUid())) {
                    menu.setVisibility(View.GONE);
                }
            }

            if(fleetId == 0){
                menu.setVisibility(View.GONE);
            }
            initFleetChooseDialog();
        }


    }

    public void initScan() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent.
        isScan = intent.getBooleanExtra("scan", false);
        if (isScan) {
            initFleetChooseDialog();
            fleetChooseDialog.show();
        }
    }

    private void initFleetChooseDialog() {
        // Starts from the managed fleets that are not shared and keeps those not yet linked to
        // this vehicle. For example, fleets A, B and C, where B already holds the vehicle, give A
        // and C.
        List<FleetData> list = FleetController.getInstance().getNoSharedManagedFleets();
        List<FleetData> rlist = new ArrayList<FleetData>();
        for (FleetData data : list) {
            if (!FleetController.getInstance().checkFleetVehicleRelation(data.getFleetId(), vehicleData.getVehicleId())) {
                rlist.add(data);
            }
        }
        // Outside the scan entry, the driver record comes from the fleet DAO, or an empty
        // ContactData if none is stored. Scan entries pass the intent's contact unchanged.
        if (!isScan) {
            // 非扫描过来的
            ContactData contact = FleetDao.getInstance().getDriverByUid(contactData.getUid());
            if (null == contact) contact = new ContactData();
            fleetChooseDialog = new FleetChooseDialog(this, rlist, contact);
        } else {
            fleetChooseDialog = new FleetChooseDialog(this, rlist, contactData);
        }
    }
}
