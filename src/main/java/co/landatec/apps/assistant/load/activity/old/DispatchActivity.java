/*
 * Hub screen that opens the truck load form, the container load form and dispatch history, and
 * shows a notice when the fleet conditions for dispatch are not met. onCreate reads the fleet
 * state once from FleetController. The buttons only start other activities and never consult that
 * state.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.fleet.FleetController;

import com.baidu.mobstat.StatActivity;

/**
 * 多车调度
 */
@Deprecated
public class DispatchActivity extends StatActivity {

    @InjectView(R.id.layout_not_allowed)
    LinearLayout layoutNotAllowed;
    @InjectView(R.id.condition_no_fleet)
    ImageView imgNoFleet;
    @InjectView(R.id.text_current_member_count)
    TextView textCurrentMemberCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_assistant);
        ButterKnife.inject(this);

        // The notice is shown when the user manages no fleet, or when the fleet has fewer than one
        // member vehicle. Example: a managed fleet with 0 vehicles shows the notice, switches the
        // icon to ic_common_right and shows a count of 0. No managed fleet shows the notice with
        // the layout's own icon and no count.
        int memberCount = FleetController.getInstance(this).getFleetMemberVehiclesCount();
        if (!FleetController.hasManagedFleets() || memberCount < 1) {
            layoutNotAllowed.setVisibility(View.VISIBLE);

            if (FleetController.hasManagedFleets()) {
                imgNoFleet.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_right));
                textCurrentMemberCount.setVisibility(View.VISIBLE);
                textCurrentMemberCount.setText("现有" + memberCount +"位司机");
            }
        }
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.add_truck_load)
    public void addTruckLoad() {
        // These buttons stay active even while the notice is visible.
        startActivity(TruckLoadAddActivity.newIntent(this));
    }

    @OnClick(R.id.add_container_load)
    public void addContainerLoad() {
        startActivity(ContainerLoadAddActivity.newIntent(this));
    }

    @OnClick(R.id.direct_dispatch)
    public void directDispatch() {
    }

    @OnClick(R.id.dispatch_history)
    public void dispatchHistory() {
        // Opens DispatchVehicleHistoryActivity through its newIntent factory.
        startActivity(DispatchVehicleHistoryActivity.newIntent(this));
    }

    /**
     * Needs no extras, since onCreate reads everything from FleetController.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DispatchActivity.class);
        return intent;
    }

}
