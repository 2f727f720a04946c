/*
 * Shows one fleet's dispatchers in a horizontal list and its vehicles with their drivers in a
 * vertical list, plus a pop-up menu whose actions depend on whether the fleet is the user's own.
 * onCreate reads the fleet from the launching intent and fills both lists from locally cached
 * controller data. It then requests fresh vehicle data and wires the menu listeners. Later changes
 * arrive as event-bus events handled on the main thread. Each event either updates views directly
 * or reloads the lists and posts a message to the handler, which pushes them into the adapters and
 * count labels.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.activity.ContactChooseFleetShareActivity;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.adapter.DriversAdapter;
import co.landatec.apps.assistant.fleet.adapter.HDispatcherAdapter;
import co.landatec.apps.assistant.fleet.event.AddedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.FleetChangeEvent;
import co.landatec.apps.assistant.fleet.event.FleetDriversEvent;
import co.landatec.apps.assistant.fleet.event.LocationReceivedEvent;
import co.landatec.apps.assistant.fleet.event.RemovedFleetEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.ShareLocationEvent;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.main.activity.QrCaptureActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleAddToFleetActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.dialog.FleetCreateDialog;
import co.landatec.apps.assistant.widget.popup.FleetMenuPopView;
import co.landatec.apps.assistant.widget.ui.HorizontalListView;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.ViewUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class FleetMembersActivity extends EventBusActivity {

    /**
     * Read with a default of 0, so a caller that omits this extra gets the other-fleet colours,
     * menu and hidden add-vehicle row.
     */
    public static final String ISMINE_EXTRA = "is_mine";

    private static final String TAG = "FleetMembersActivity";
    /**
     * Dispatcher contacts from the cached fleet entry; replaced on SyncedFleetsEvent and shown
     * through handler message 0.
     */
    private List<ContactData> dispatchers;
    HDispatcherAdapter mDispatchersAdapter;
    /**
     * Vehicle rows for this fleet: loaded from the local cache in onCreate, reloaded after vehicle
     * add or remove events, and pushed to the driver adapter by handler message 1.
     */
    private List<ContactData> drivers;
    /*1-我的车队；0-otherfleet*/
    int isMine;
    TextView txtFleetTitle;
    TextView txtFleetLogo;
    TextView txtFleetName;
    TextView txtFleetDesc;
    RelativeLayout mDriverLayout;
    LinearLayout mAddVehicleLayout;
    TextView dispatcherNum;
    TextView driverNum;
    /**
     * Current fleet; replaced whole by FleetChangeEvent and changed in place by
     * ShareLocationEvent, and read by every menu action for the fleet id, creator id and share
     * flag.
     */
    FleetData mFleetData;
    /**
     * Built once in onCreate with the fleet object held at that moment; which listeners it
     * receives decides which menu actions can do anything.
     */
    FleetMenuPopView popView;

    HorizontalListView mDispatcherListView;

    ListView driverListView;
    //司机列表
    DriversAdapter mDriversAdapter;

    /**
     * 处理取消车队共享请求返回的json结果
     */
    private JsonResultHandler jsonResultHandler = new JsonResultHandler() {
        @Override
        public void handleJsonError(JsonErrorResult errorResult) {
            Util.showToast(FleetMembersActivity.this, "退出车队共享出错！");
        }

        @Override
        public void handleJsonData(JsonDataResult dataResult) {
            Util.showToast(FleetMembersActivity.this, "退出成功！");
            // The fleet is removed through the controller before the screen closes; on error only
            // a toast is shown and the screen stays open.
            FleetController.getInstance().removeFleet(mFleetData.getFleetId());
            finish();
        }
    };

    /**
     * Created as a field of the activity, so it binds to the thread that builds the activity, and
     * adapter updates posted here run on a later pass of that loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 refreshes dispatchers; unlike message 1 it never hides the
                    // dispatcher list, even when empty.
                    mDispatchersAdapter.setmDispatchers(dispatchers);
                    dispatcherNum.setText("(" + dispatchers.size() + ")");
                    break;
                // As on the FleetDriversEvent path, the vehicle section shows only when it has
                // rows.
                case 1:
                    mDriversAdapter.setDrivers(drivers);
                    driverNum.setText("(" + drivers.size() + ")");
                    mDriverLayout.setVisibility(mDriversAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void showDialog(String title, String msg,
                            DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", onClickListener)
                .create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The "fleet" extra is required: with no extra, the getFleetId call on the next line
        // fails.
        FleetData fleetData = getIntent().getParcelableExtra("fleet");
        // Drivers must be loaded before the adapter is built on the line after setContentView,
        // because the adapter is constructed with this list.
        drivers = FleetController.getInstance(this).getLocalFleetVehicles(fleetData.getFleetId());
        isMine = getIntent().getIntExtra(ISMINE_EXTRA, 0);
        setContentView(R.layout.activity_fleet_members);
        mDriversAdapter = new DriversAdapter(this, drivers);

        txtFleetTitle = (TextView) findViewById(R.id.title_fleet_name);
        txtFleetLogo = (TextView) findViewById(R.id.fleet_logo);
        txtFleetName = (TextView) findViewById(R.id.txt_fleet_name);
        txtFleetDesc = (TextView) findViewById(R.id.txt_fleet_desc);
        mDriverLayout = (RelativeLayout)findViewById(R.id.driver_container);
        dispatcherNum = (TextView)findViewById(R.id.dispatcher_num);
        driverNum = (TextView)findViewById(R.id.driver_num);
        // This sets mFleetData, which the pop-up menu, initDispatcherContainer and both branches
        // below read, so it has to run first.
        resetFleetData(fleetData);

        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView menuBtn = (ImageView) findViewById(R.id.fleet_menu_btn);
        popView = new FleetMenuPopView(this, menuBtn, mFleetData, isMine);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.show();
            }
        });

        mAddVehicleLayout = (LinearLayout)findViewById(R.id.layout_add_vehicle);
        ImageButton btnScan = (ImageButton)findViewById(R.id.btn_add_vehicle);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = QrCaptureActivity.newIntent(view.getContext(), "扫描司机二维码名片");
                startActivity(intent);
            }
        });

        // Fills the dispatcher list from the cache before the branch below attaches a click
        // listener to it.
        initDispatcherContainer();

        if (isMine == 1) {
            // Both branches ask the controller for fresh vehicles with 0L; the list itself changes
            // only when the events handled further down arrive.
            FleetController.getInstance().getFleetVehicles(mFleetData.getFleetId(), 0L);
            ViewUtils.setBackground(txtFleetLogo, getResources().getDrawable(R.drawable.shape_circle_blue));
            popView.setEditFleetListener(mEditFleetListener);
            popView.setDeleteFleetListener(mDeleteFleetListener);
            popView.setShareFleetListener(mShareFleetListener);
            popView.setCancelShareFleetListener(mCancelShareFleetListener);
            initDriverContainer();

            // Within the user's own fleets, only the creator may add vehicles. For a shared fleet
            // the scan-to-add row is hidden.
            if (fleetData.getCreatedUserId() != UserController.getUid()) {
                mAddVehicleLayout.setVisibility(View.GONE);
            }

            mDispatcherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContactData vo = dispatchers.get(position);
                    Intent intent = new Intent(FleetMembersActivity.this, ContactInfoActivity.class);
                    intent.putExtra("contact", (Parcelable) vo);
                    // For own fleets the contact screen also gets the fleet id and a
                    // fleet-dispatcher source type, while the else branch passes only the plain
                    // dispatcher type.
                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.FleetDispatcherJump.getValue());
                    intent.putExtra("fleet_id", mFleetData.getFleetId());
                    startActivity(intent);
                }
            });
        } else {
            ViewUtils.setBackground(txtFleetLogo, getResources().getDrawable(R.drawable.shape_circle_orange));
            // Other fleets get no edit, delete or share listeners, only exit and location-share.
            FleetController.getInstance().getFleetVehicles(mFleetData.getFleetId(), 0L);
            initDriverContainer();
            mAddVehicleLayout.setVisibility(View.GONE);
            popView.setExitFleetListener(mExitFleetListener);
            popView.setCloseLocationShareListener(mCancelShareLocationListener);

            mDispatcherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContactData vo = dispatchers.get(position);
                    Intent intent = new Intent(FleetMembersActivity.this, ContactInfoActivity.class);
                    intent.putExtra("contact", (Parcelable) vo);
                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.Dispatcher.getValue());
                    startActivity(intent);
                }
            });
        }

        // Set for both kinds of fleet, so refresh is always available from the menu.
        popView.setFleetRefreshListener(mFleetRefreshListener);
    }

    /**
     * Called at startup and on FleetChangeEvent, so all header text is rebuilt from the given
     * fleet each time.
     */
    private void resetFleetData(FleetData fleetData) {
        mFleetData = fleetData;

        String fleetName = fleetData.getName();
        txtFleetTitle.setText(fleetName);

        if (StringUtils.isNotBlank(fleetName)) {
            // For a name such as "Alpha" the logo shows "A"; a blank name leaves the logo text
            // from the layout unchanged.
            txtFleetLogo.setText(fleetName.substring(0, 1));
        }
        txtFleetName.setText(fleetName);
        // The description is only ever made visible here, never hidden, so it shows only when the
        // remark has text.
        if (StringUtils.isNotBlank(mFleetData.getRemark())) {
            txtFleetDesc.setVisibility(View.VISIBLE);
            txtFleetDesc.setText(mFleetData.getRemark());
        }

    }

    private void initDispatcherContainer() {
        if(mDispatcherListView == null){
            mDispatcherListView = (HorizontalListView) findViewById(R.id.dispatcher_list_view);
        }

        FleetListData fleetListData = FleetController.getInstance(this).getFleetData(mFleetData.getFleetId());
        // When there is no cached entry or no contacts, the adapter starts with no dispatchers.
        // The count label then keeps its layout text.
        if (fleetListData == null || fleetListData.getContacts() == null) {
            dispatchers = new ArrayList<ContactData>();
        } else {
            dispatchers = fleetListData.getContacts();
            dispatcherNum.setText("("+dispatchers.size()+")");
        }
        mDispatchersAdapter = new HDispatcherAdapter(this, dispatchers, mFleetData);
        mDispatcherListView.setAdapter(mDispatchersAdapter);
    }

    private void initDriverContainer() {
        if (driverListView == null) {
            driverListView = (ListView) mDriverLayout.findViewById(R.id.info_container);
        }

        // Only the fleet's creator gets the long-press remove action; for anyone else a long press
        // does nothing.
        if (mFleetData.getCreatedUserId() == UserController.getUid()) {
            driverListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header views are added, so the list position equals the adapter index.
                    // The footer past the last item is not selectable.
                    final ContactData contact = mDriversAdapter.getItem(position);
                    AlertDialog dialog = new AlertDialog.Builder(FleetMembersActivity.this)
                            .setTitle("移出车队")
                            .setMessage("确定将[" + contact.getDes() +"]移出车队？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list is not changed here; it refreshes when
                                    // RemovedVehicleEvent reloads the vehicles.
                                    FleetController.getInstance(FleetMembersActivity.this).deleteVehicle(mFleetData.getFleetId(),contact.getVehicleId());
                                }
                            })
                            .create();
                    dialog.show();
                    return true;
                }
            });
        }

        Button btnInvite = (Button)findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleAddToFleetActivity.actionStart(view.getContext());
            }
        });

        View footerView = getLayoutInflater().inflate(R.layout.footer_common, null);
        // The footer is added with isSelectable false and before setAdapter, which older Android
        // versions require for footers.
        driverListView.addFooterView(footerView, null, false);
        driverListView.setAdapter(mDriversAdapter);
        // A null list leaves the section's layout visibility and count text as they are.
        if (drivers != null) {
            if (mDriversAdapter.getCount() > 0) {
                mDriverLayout.setVisibility(View.VISIBLE);
            } else {
                mDriverLayout.setVisibility(View.GONE);
            }

            driverNum.setText("(" + drivers.size() + ")");
        }
        driverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The fleet id is set on the adapter's own item, so the dashboard receives a
                // contact tied to this fleet.
                ContactData contact = mDriversAdapter.getItem(position);
                contact.setFleetId(mFleetData.getFleetId());
                // A uid of 0 marks a vehicle with no bound driver; a bound driver who has never
                // logged in to the app (flag 0) is also stopped with a toast.
                if (contact.getUid() == 0) {
                    Util.showToast(FleetMembersActivity.this, "该车辆未绑定司机");
                } else {
                    if (0 == contact.getIsAppLogin()) {
                        Util.showToast(FleetMembersActivity.this, "用户尚未登录");
                    } else {
                        // Vehicle data is looked up by the driver's uid in the local vehicle store
                        // and passed on with the creator id, so the dashboard can tell whether the
                        // viewer owns the fleet.
                        VehicleData vehicleData = VehicleController.getInstance().localGetVehicleData(contact.getUid());

                        VehicleDashboardActivity.actionStart(FleetMembersActivity.this, vehicleData, contact, mFleetData.getFleetId(), mFleetData.getCreatedUserId());
                    }
                }
            }
        });
    }

    private View.OnClickListener mEditFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popView.dismiss();
            // The dialog edits the same fleet object this screen holds; the header changes only
            // when a FleetChangeEvent arrives.
            FleetCreateDialog createDialog = new FleetCreateDialog(FleetMembersActivity.this, mFleetData, FleetCreateDialog.FleetCreateDialogType.EDIT_TYPE);
            createDialog.show();
        }
    };

    private View.OnClickListener mShareFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popView.dismiss();
            Intent intent = new Intent(FleetMembersActivity.this, ContactChooseFleetShareActivity.class);
            intent.putExtra("fleetId", mFleetData.getFleetId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mCancelShareFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popView.dismiss();
            // Cancels sharing for the current user only; the outcome is handled by
            // jsonResultHandler above.
            ApiFactory.fleetApi().shareFleetCancel(mFleetData.getFleetId(), UserController.getUid(), jsonResultHandler);
        }
    };

    private View.OnClickListener mDeleteFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popView.dismiss();
            // Deletion needs the fleet nearly empty: with 1 dispatcher and 0 vehicles the remove
            // dialog opens, while 2 dispatchers or any vehicle shows a toast instead.
            if (mDispatchersAdapter.getCount() > 1 || mDriversAdapter.getCount() > 0) {
                Util.showToast(FleetMembersActivity.this, "请先移除车队成员！");
            } else {
                FleetCreateDialog createDialog = new FleetCreateDialog(FleetMembersActivity.this, mFleetData, FleetCreateDialog.FleetCreateDialogType.REMOVE_TYPE);
                createDialog.show();
            }
        }
    };

    private View.OnClickListener mExitFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popView.dismiss();
            showDialog("退出车队", "确定退出该车队？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FleetController.getInstance(FleetMembersActivity.this).exitFleet(mFleetData.getFleetId());
                }
            });

        }
    };

    private View.OnClickListener mCancelShareLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popView.dismiss();
            // The prompt text follows the current flag: 1 asks to turn sharing off, any other
            // value asks to turn it on.
            String msg = "确定开启位置共享？";
            if (mFleetData.getSharedLocation() == 1) {
                msg = "确定关闭位置共享？";
            }
            showDialog("位置共享", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is read again when the user confirms; 0 starts sharing and any
                    // other value cancels. mFleetData and the menu change only when
                    // ShareLocationEvent comes back.
                    if (mFleetData.getSharedLocation() == 0) {
                        FleetController.getInstance(FleetMembersActivity.this).shareLocation(mFleetData.getFleetId());
                    } else {
                        FleetController.getInstance(FleetMembersActivity.this).shareLocationCancel(mFleetData.getFleetId());
                    }
                }
            });
        }
    };

    private View.OnClickListener mFleetRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same request as in onCreate; new rows appear once the matching events are handled.
            FleetController.getInstance().getFleetVehicles(mFleetData.getFleetId(), 0L);
            popView.dismiss();
        }
    };

    /**************************** Event MainThreads (START) ****************************/
    public void onEventMainThread(FleetDriversEvent event) {
        // The count label changes only when there are rows; with none, the section is hidden and
        // the label keeps its previous value.
        mDriversAdapter.setDrivers(event.getContacts());
        if (mDriversAdapter.getCount() > 0) {
            driverNum.setText("(" + mDriversAdapter.getCount() + ")");
            mDriverLayout.setVisibility(View.VISIBLE);
        } else {
            mDriverLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(AddedVehicleEvent event) {
        // This single-argument call returns a list, unlike the two-argument request used for
        // refreshing, and a null result leaves the shown list untouched.
        drivers = FleetController.getInstance(this).getFleetVehicles(mFleetData.getFleetId());
        if (drivers != null) {
            refreshDrivers();
        }
    }

    public void onEventMainThread(RemovedFleetEvent event) {
        finish();
    }

    public void onEventMainThread(FleetChangeEvent event) {
        resetFleetData(event.fleetData);
    }

    public void onEventMainThread(RemovedVehicleEvent event) {
        // If the removed vehicle was the viewer's own as driver, the screen closes instead of
        // reloading the list.
        if (event.isDriver()) {
            finish();
        } else {
            drivers = FleetController.getInstance(this).getFleetVehicles(mFleetData.getFleetId());
            if (drivers != null) {
                refreshDrivers();
            }
        }
    }

    public void onEventMainThread(ShareLocationEvent event) {
        // Both the fleet object and the menu are updated, so the next location-share prompt and
        // confirmation read the new flag.
        if (event.isCanceled()) {
            mFleetData.setSharedLocation(0);
            popView.resetSharedLocation(0);
        } else {
            mFleetData.setSharedLocation(1);
            popView.resetSharedLocation(1);
        }
    }

    public void onEventMainThread(LocationReceivedEvent event) {
        ContactData vo = new ContactData();
        vo.setUid(event.getLoc().getUid());
        vo.setLatitude(event.getLoc().getLat());
        vo.setLongitude(event.getLoc().getLon());
        vo.setAddress(event.getLoc().getAddress());
        vo.setProvince(event.getLoc().getProvince());
        vo.setCity(event.getLoc().getCity());
        // An empty time string means now; otherwise the string is read as epoch milliseconds for
        // the timestamp.
        if (StringUtils.isEmpty(event.getLoc().getTime())) {
            vo.setLocationDate(new Timestamp(System.currentTimeMillis()));
        } else {
            vo.setLocationDate(new Timestamp(Long.valueOf(event.getLoc().getTime())));
        }
        // Only uid, position, address and time are filled in, and the adapter applies them to the
        // row for that uid.
        mDriversAdapter.setDriverLocation(vo);
    }

    public void onEventMainThread(SyncedFleetsEvent event) {
        FleetListData fleetListData = FleetController.getInstance(this).getFleetData(mFleetData.getFleetId());
        // A fleet with no cached entry or contacts, as after its removal, keeps the list shown.
        if (fleetListData == null || fleetListData.getContacts() == null) {
            return;
        }
        dispatchers = fleetListData.getContacts();
        refreshDispatchers();
    }

    /**************************** Event MainThreads (END) *****************************/

    public void refreshDrivers() {
        // Posts rather than updating directly, so the adapter change runs after the current event
        // handler returns.
        handler.sendEmptyMessage(1);
    }

    public void refreshDispatchers() {
        handler.sendEmptyMessage(0);
    }
}
