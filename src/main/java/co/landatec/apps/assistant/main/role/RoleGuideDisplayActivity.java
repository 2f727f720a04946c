/*
 * Shows, for the dispatcher and driver roles, whether each setup step is done, and opens the
 * matching setup screen when it is not. onCreate reads once whether the user manages fleets and
 * whether a vehicle is bound. The display methods then show either a completion text or a
 * not-complete icon for each role. Tapping a role's row starts fleet creation or plate-number
 * choice only while that step is missing, and the header's back button finishes. The flags are not
 * re-read after onCreate, so returning from a setup screen still shows the earlier state.
 */
package co.landatec.apps.assistant.main.role;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.activity.FleetCreateActivity;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;

/**
 * @Deprecated 角色选择界面，已废弃。
 */
@Deprecated
public class RoleGuideDisplayActivity extends BaseActivity implements View.OnClickListener {

    private CommonHeaderBar commonHeaderBar;

    private RelativeLayout dispatcherLayout;
    private RelativeLayout driverLayout;

    private TextView dispatcherGuideComplete;
    private ImageView dispatcherGuideNotComplete;

    private TextView driverGuideComplete;
    private ImageView driverGuideNotComplete;

    /**
     * Read once in onCreate; both the indicators and the click guards use these values.
     */
    private boolean hasFleets, hasVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_guide_display);

        hasFleets = FleetController.hasManagedFleets();
        hasVehicle = VehicleController.getInstance().isBinded();

        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        commonHeaderBar.setHeaderTitle(R.string.role_guide_display_01);
        commonHeaderBar.hideActionBtn();
        // The header's back button shares this onClick, which recognises it by the id prev_btn.
        commonHeaderBar.setOnPrevClickListener(this);

        dispatcherLayout = (RelativeLayout) getView(R.id.dispatcher_layout);
        driverLayout = (RelativeLayout) getView(R.id.driver_layout);

        dispatcherGuideComplete = (TextView) getView(R.id.dispatcher_guide_complete);
        dispatcherGuideNotComplete = (ImageView) getView(R.id.dispatcher_guide_not_complete);

        driverGuideComplete = (TextView) getView(R.id.driver_guide_complete);
        driverGuideNotComplete = (ImageView) getView(R.id.driver_guide_not_complete);

        dispatcherLayout.setOnClickListener(this);
        driverLayout.setOnClickListener(this);

        // Each display method makes exactly one of its two indicators visible; the other keeps the
        // visibility set in the layout.
        displayDispatcher();
        displayDriver();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.dispatcher_layout:
                // Skipped when managed fleets already exist, so tapping a completed row does
                // nothing.
                if(!hasFleets)
                    FleetCreateActivity.actionStart(this, false, true);
                break;
            case R.id.driver_layout:
                // Also guarded: with a vehicle already bound, the tap is ignored.
                if(!hasVehicle)
                    VehiclePlateNumberChooseActivity.actionStart(this, false, false);
                break;
        }
    }

    private void displayDispatcher(){
        if(hasFleets) {
            dispatcherGuideComplete.setVisibility(View.VISIBLE);
        }
        else {
            dispatcherGuideNotComplete.setVisibility(View.VISIBLE);
        }
    }

    private void displayDriver() {
        if(hasVehicle) {
            driverGuideComplete.setVisibility(View.VISIBLE);
        }
        else {
            driverGuideNotComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts this screen with no extras; the state it shows comes from the controllers, not from
     * the Intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RoleGuideDisplayActivity.class);
        context.startActivity(intent);
    }
}
