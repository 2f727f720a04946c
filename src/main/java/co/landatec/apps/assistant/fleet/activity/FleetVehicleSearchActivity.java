/*
 * Searches fleet vehicles by keyword and opens the chosen driver's vehicle dashboard. Each text
 * change sends an upper-cased keyword to FleetController, and the results come back as a
 * SearchCarriedVehicleEvent. The callback stores those contacts and posts a message, so the
 * handler creates or updates the adapter and toggles the empty view. The contacts field is shared
 * by the event callback, the handler and item clicks, so a click indexes whatever list was
 * received last.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.adapter.DriversAdapter;
import co.landatec.apps.assistant.load.event.SearchCarriedVehicleEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.lib.activity.EventBusActivity;

import java.util.ArrayList;
import java.util.List;

public class FleetVehicleSearchActivity extends EventBusActivity {

    private List<ContactData> contacts = new ArrayList<>();

    private DriversAdapter driversAdapter;

    @InjectView(R.id.prev_btn)
    ImageButton prev;
    @InjectView(R.id.search)
    ClearEditText search;
    @InjectView(R.id.drivers)
    ListView drivers;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_vehicle_search);
        ButterKnife.inject(this);

        search.setClearDrawable(getResources().getDrawable(R.drawable.delete_mark_white));
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FleetVehicleSearchActivity.class));
    }

    @OnClick(R.id.prev_btn)
    void prev() {
        finish();
    }

    @OnTextChanged(R.id.search)
    void search() {
        String keyword = search.getText().toString();
        // The keyword is sent upper-cased, so 'ab12' goes out as 'AB12'. Results arrive later by
        // event, not as a return value.
        FleetController.getInstance().searchNRContacts(keyword.toUpperCase());

    }

    @OnItemClick(R.id.drivers)
    void driverItemOnClick(int position) {
        // A uid of 0 means no driver is bound, and an app-login flag of 0 blocks opening. Only a
        // driver with both set reaches the dashboard, together with locally stored vehicle data.
        ContactData contact = contacts.get(position);
        if (contact.getUid() == 0) {
            Util.showToast(this, "该车辆未绑定司机");
        } else if (contact.getIsAppLogin() == 0) {
            Util.showToast(this, "用户尚未登录");
        } else {
            VehicleData vehicleData = VehicleController.getInstance().localGetVehicleData(contact.getUid());
            VehicleDashboardActivity.actionStart(this, vehicleData, contact);
        }
    }

    public void onEventMainThread(SearchCarriedVehicleEvent event) {
        this.contacts = event.getContacts();
        // The list is replaced rather than copied, and the message defers the adapter update to
        // the handler's queue.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is where this field is initialised.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter is created for the first result only; after that it is just given the
            // new list.
            if (driversAdapter != null) {
                driversAdapter.setDrivers(contacts);
            } else {
                driversAdapter = new DriversAdapter(FleetVehicleSearchActivity.this, contacts);
                drivers.setAdapter(driversAdapter);
            }
            // The empty state follows the latest list: an empty result shows the placeholder, and
            // any other result hides it.
            if (contacts.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
    };
}
