/*
 * Shows one fleet driver's vehicle details, with a driver menu for removing the vehicle from the
 * fleet, adding it to another fleet, or adding the driver as a contact. onCreate resolves the
 * contact from intent extras or local stores, then builds the VehicleDetailView and the menu.
 * Building the menu in turn builds the fleet-choose dialog, so everything after the lookup depends
 * on contact being non-null. Event callbacks close the screen after a removal, rebuild the dialog
 * after an add, and push location updates into the detail view. The extras fleetId, createdUserId
 * and isMine decide what the menu offers.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.AddedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.LocationReceivedEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.VehicleDetailView;
import co.landatec.apps.assistant.widget.dialog.FleetChooseDialog;
import co.landatec.apps.assistant.widget.popup.DriverMenuPopView;
import co.landatec.apps.lib.activity.EventBusActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FleetVehicleActivity extends EventBusActivity {

    private static final String TAG = FleetVehicleActivity.class.getSimpleName();
    public static final String FLEET_ID_EXTRA = "fleet_id_extrs";
    public static final String IS_MINE = "is_mine";
    public static final String FLEET_CREATED_USER_ID = "FleetCreatedUserId";   //车队创建者的用户id
    @InjectView(R.id.btn_back)
    ImageView back;
    @InjectView(R.id.text_plate_number)
    TextView textPlateNumber;
    @InjectView(R.id.info_detail_container)
    RelativeLayout container;

    private DriverMenuPopView driverMenuPopView;
    /**
     * 1 means the vehicle is shown as the user's own; it defaults to 1 when the extra is absent.
     */
    private int isMine;
    private ContactData contact;

    private VehicleDetailView vehicleDetailView;
    private FleetChooseDialog fleetChooseDialog;
    private UserOnlineDao userOnlineDao = new UserOnlineDao();
    private int fleetId;
    /**
     * 0 when the extra is missing; any other value that differs from the current user's id hides
     * the fleet management entries.
     */
    private int createdUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_vehicle);
        ButterKnife.inject(this);

        // The contact is looked up in this order: a parcelled contact, then the fleet driver
        // stored for params_user_id, then the stored contact keyed by that uid as a string. A
        // missing uid becomes 0 and is still looked up.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            int uid = getIntent().getIntExtra("params_user_id", 0);
            contact = FleetDao.getInstance().getDriverByUid(uid);
            if (contact == null) {
                contact = ContactDao.getInstance().getContact(String.valueOf(uid));
            }
        }

        // With no contact, nothing below can work, so the activity finishes and returns before
        // building any views that use it.
        if (contact != null) {
            contact.setIsOnline(userOnlineDao.getUserOnline(contact.getUid()));
        } else {
            finish();
            return;
        }
        fleetId = getIntent().getIntExtra(FLEET_ID_EXTRA, 0);
        createdUserId = getIntent().getIntExtra(FLEET_CREATED_USER_ID, 0);
        // For example, an intent without the is_mine extra yields 1, so setMine receives true.
        isMine = getIntent().getIntExtra(IS_MINE, 1);
        textPlateNumber.setText(contact.getDes());

        vehicleDetailView = new VehicleDetailView(FleetVehicleActivity.this, container, contact);
        vehicleDetailView.setMine(isMine == 1);
        vehicleDetailView.initInfoDetail();

        // This runs after fleetId and createdUserId are read, because the menu's visibility rules
        // use both.
        driverMenuPopViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-finish path in onCreate, where the detail view is never
        // created.
        if (vehicleDetailView != null) {
            vehicleDetailView.destroy();
        }
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finish();
    }

    /**
     * The screen closes unless the event marks the removal as a driver one.
     */
    public void onEventMainThread(RemovedVehicleEvent event) {
        if (!event.isDriver()) {
            finish();
        }
    }

    public void onEventMainThread(AddedVehicleEvent event) {
        // Only events flagged by isEntrance2 rebuild the dialog, so its fleet list is filtered
        // again against the current fleet-vehicle relations.
        if (event.isEntrance2()) {
            initFleetChooseDialog();
            Util.showToast(this, "添加成功");
        }
    }

    public void onEventMainThread(LocationReceivedEvent event) {
        // Locations for other users are ignored, and so are those for contacts whose
        // shared-location flag is 0.
        if (event.getLoc().getUid() != contact.getUid() || contact.getSharedLocation() == 0) return;

        vehicleDetailView.setAddress(event.getLoc().getAddress());
        vehicleDetailView.refreshMap(event.getLoc().getLat(), event.getLoc().getLon(), event.getLoc().getAddress());
    }

    public static void actionStart(Context context, ContactData contact) {
        Intent intent = new Intent(context, FleetVehicleActivity.class);
        // The cast selects the Parcelable overload of putExtra, which matches the
        // getParcelableExtra call in onCreate.
        intent.putExtra("contact", (Parcelable) contact);
        context.startActivity(intent);
    }

    private void driverMenuPopViewInit() {

        ImageView btnDriver = (ImageView) findViewById(R.id.driver_menu_btn);
        driverMenuPopView = new DriverMenuPopView(this, btnDriver, null);
        btnDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverMenuPopView.show();
            }
        });
        // Removal asks for confirmation first. Only the positive button calls deleteVehicle for
        // this fleet and the contact's vehicle; the result reaches this screen through events
        // only.
        driverMenuPopView.setRemoveVehicle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverMenuPopView.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(FleetVehicleActivity.this).setTitle("移出车队").setMessage("确定将[" + contact.getDes() + "]移出车队？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FleetController.getInstance(FleetVehicleActivity.this).deleteVehicle(fleetId, contact.getVehicleId());
                            }
                        }).create();
                alertDialog.show();
            }
        });

        driverMenuPopView.setAddVehicle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverMenuPopView.dismiss();
                // fleetChooseDialog is assigned at the end of driverMenuPopViewInit, before any
                // menu click can arrive, so it is set by the time this runs.
                fleetChooseDialog.show();
            }
        });

        //添加到通讯录
        if (contact.getUid() != 0 && !ContactsController.getInstance().isExistContact(contact.getUid())) {
            // This entry is offered only for a driver whose uid is not 0 and who is not already in
            // the contacts.
            driverMenuPopView.showAddContactMenu();
            driverMenuPopView.setAddContact(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // These extras open the join screen in direct-invite mode for this driver,
                    // passing the current user's name along.
                    Intent i = new Intent(FleetVehicleActivity.this, FleetChooseJoinActivity.class);
                    i.putExtra("hasVehicle", true);//是否有车辆
                    i.putExtra("hasFleetsAtLocal", true);
                    i.putExtra("isDirectInviteContact", true);
                    i.putExtra("uid", contact.getUid());
                    i.putExtra("phone", contact.getPhone());
                    i.putExtra("name", UserController.getName());
                    startActivity(i);
                }
            });
        }

        //不是自己创建的车队，充当普通司机角色
        if (createdUserId != 0 && createdUserId != UserController.getUid()) {
            // Here the current user did not create the fleet, so add and remove are hidden. If the
            // driver is already a contact, the add-contact entry was never shown either, so the
            // whole menu button is hidden.
            driverMenuPopView.mBtnAddVehicle.setVisibility(View.GONE);
            driverMenuPopView.mBtnRemoveVehicle.setVisibility(View.GONE);
            if (ContactsController.getInstance().isExistContact(contact.getUid())) {
                btnDriver.setVisibility(View.GONE);
            }
        }

        // fleetId 0 means there is no fleet context, so the menu button is hidden whatever the
        // checks above decided.
        if (fleetId == 0) {
            btnDriver.setVisibility(View.GONE);
        }

        initFleetChooseDialog();
    }

    //初始化车队选择对话框
    public void initFleetChooseDialog() {
        // Keeps the managed, non-shared fleets that do not already hold the contact's vehicle. For
        // example, fleets A, B and C with the vehicle in B give a dialog listing A and C; an empty
        // source gives an empty dialog. Each call replaces the previous dialog instance.
        List<FleetData> list = FleetController.getInstance().getNoSharedManagedFleets();
        List<FleetData> rlist = new ArrayList<>();
        for (FleetData data : list) {
            if (!FleetController.getInstance().checkFleetVehicleRelation(data.getFleetId(), contact.getVehicleId())) {
                rlist.add(data);
            }
        }
        fleetChooseDialog = new FleetChooseDialog(this, rlist, contact);
    }
}
