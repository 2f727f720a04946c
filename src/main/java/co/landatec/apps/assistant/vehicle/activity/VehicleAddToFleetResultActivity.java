/*
 * Shows the result screen after a vehicle is added to a fleet. The screen builds a message around
 * the plate number and offers two choices: add another vehicle, or leave. Callers launch it
 * through actionStart, which stores the fleet and plate as intent extras. onCreate reads these
 * back before initView, so the message and both button branches can use them. Whether a fleet was
 * passed decides where each button leads. The back key is consumed, so the buttons are the only
 * way out.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;

import java.io.Serializable;

public class VehicleAddToFleetResultActivity extends BaseActivity implements View.OnClickListener {

    private Button continueAdd;
    private Button finishAdd;
    private CommonHeaderBar commonHeaderBar;
    private TextView messageInfo;
    /**
     * Null when the screen is started through the context-only actionStart; each onClick branch
     * checks this.
     */
    private FleetData fleetData;
    private String plateNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_add_to_fleet_result);
        // The keys "fleet" and "plateNumber" must match the ones written in actionStart, or both
        // fields stay null.
        fleetData = (FleetData) getIntent().getSerializableExtra("fleet");
        plateNumber = getIntent().getStringExtra("plateNumber");
        initView();
    }

    public void initView() {
        continueAdd = (Button) getView(R.id.continue_add);
        finishAdd = (Button) getView(R.id.finish);
        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        // The header shows no back or action button, which matches onKeyDown ignoring the back
        // key.
        commonHeaderBar.prevBtn.setVisibility(View.GONE);
        commonHeaderBar.actionBtn.setVisibility(View.GONE);
        commonHeaderBar.setHeaderTitle(R.string.vehicle_add_to_fleet_result_01);
        continueAdd.setOnClickListener(this);
        finishAdd.setOnClickListener(this);

        messageInfo = (TextView) getView(R.id.message_info);
        // When the plate is null or empty, the message keeps the layout's own text.
        if (!TextUtils.isEmpty(plateNumber)) {
            // The message is the prefix resource, then the plate, then the suffix resource. For
            // example, plate "A12345" ends up between the two resource texts.
            messageInfo.setText(getString(R.string.vehicle_add_to_fleet_result_02) + plateNumber + getString(R.string.vehicle_add_to_fleet_result_03));
        }
    }

    public static void actionStart(Context context, FleetData fleetData, String plateNumber) {
        Intent intent = new Intent(context, VehicleAddToFleetResultActivity.class);
        // The Serializable cast selects the putExtra overload that getSerializableExtra in
        // onCreate reads back.
        intent.putExtra("fleet", (Serializable) fleetData);
        intent.putExtra("plateNumber", plateNumber);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with no extras, so no message is built and both buttons take their
     * no-fleet branch.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VehicleAddToFleetResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_add:
                // With a known fleet, the add screen reopens for that same fleet; otherwise it
                // opens without one.
                if (fleetData != null) {
                    VehicleAddToFleetActivity.actionStart(this, fleetData);
                } else {
                    VehicleAddToFleetActivity.actionStart(this);
                }
                // This screen finishes so it does not stay underneath the newly opened add screen.
                finish();
                break;
            case R.id.finish:
                if (fleetData != null) {
                    // With a fleet, the application's activity manager pops every activity except
                    // MainActivity, which returns the user to the main screen. Without a fleet,
                    // only this screen closes.
                    MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(MainActivity.class);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is reported as handled without calling super, so it does nothing here.
                // Every other key goes to the default handling.
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
