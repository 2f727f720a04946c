/*
 * Collects a fleet name and description and asks FleetController.createFleet to create the fleet.
 * The result comes back asynchronously as a FleetCreateEvent handled in onEventMainThread. In the
 * process flow (isProcess), that event leads straight to adding vehicles to the new fleet;
 * otherwise the screen just closes. When isRoleGuide is set, the cancel button shows the
 * role-guide exit dialog instead of finishing. The hardware back key is consumed, so only the
 * header buttons leave the screen.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.event.FleetCreateEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleAddToFleetActivity;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.assistant.widget.custom.FormInputView;
import co.landatec.apps.assistant.widget.custom.ProcessHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;

public class FleetCreateActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by actionStart and read in onCreate; both default to false when
     * absent.
     */
    private static final String EXTRAS_IS_ROLE_GUIDE = "isRoleGuide";
    private static final String EXTRAS_IS_PROCESS = "isProcess";
    private ProcessHeaderBar processHeaderBar;

    // 是否是角色引导
    private boolean isRoleGuide;
    /**
     * Selects the next button's label and whether a created fleet leads on to
     * VehicleAddToFleetActivity.
     */
    private boolean isProcess;

    private FormInputView vFleetName;
    private FormInputView vFleetDesc;


    private String fleetName;
    private String fleetDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        isRoleGuide = getIntent().getBooleanExtra(EXTRAS_IS_ROLE_GUIDE, false);
        isProcess = getIntent().getBooleanExtra(EXTRAS_IS_PROCESS, false);

        initView();
    }


    public void initView() {
        // Called after requestWindowFeature in onCreate, which must come before content is set.
        setContentView(R.layout.activity_fleet_create);

        processHeaderBar = (ProcessHeaderBar) getView(R.id.progress_header_bar);
        processHeaderBar.setPrevBtnText(R.string.progress_header_bar_01);
        if (isProcess) {
            processHeaderBar.setNextBtnText(R.string.progress_header_bar_02);
        } else {
            processHeaderBar.setNextBtnText(R.string.progress_header_bar_03);
        }
        processHeaderBar.setPrevBtnLeftDrawable(R.drawable.ic_action_cancel);
        processHeaderBar.prevBtn.setOnClickListener(this);
        processHeaderBar.nextBtn.setOnClickListener(this);

        vFleetName = (FormInputView) getView(R.id.fleet_name);
        vFleetDesc = (FormInputView) getView(R.id.fleet_desc);

        vFleetName.setEditHint(R.string.fleet_create_02);
        vFleetDesc.setEditHint(R.string.fleet_create_03);
    }


    public static void actionStart(Context context, boolean isRoleGuide, boolean isProcess) {
        Intent intent = new Intent(context, FleetCreateActivity.class);
        intent.putExtra(EXTRAS_IS_ROLE_GUIDE, isRoleGuide);
        intent.putExtra(EXTRAS_IS_PROCESS, isProcess);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev:
                if (isRoleGuide) {
                    AlertDialogUtils.RoleGuideExitDialog(this).show();
                } else {
                    finish();
                }
                break;
            case R.id.next:
                    // validFleetCreateForm also copies both inputs into fleetName and fleetDesc,
                    // so it must run before createFleet reads them.
                    if (validFleetCreateForm()) {
                        FleetController.getInstance().createFleet(fleetName, fleetDesc, this);
                    } else {
                        Util.showToast(FleetCreateActivity.this, R.string.fleet_create_05);
                    }
                break;
        }
    }

    private boolean validFleetCreateForm() {
        fleetName = vFleetName.getEditText();
        fleetDesc = vFleetDesc.getEditText();

        // Only the name is required, and the description may be empty. TextUtils.isEmpty checks
        // only for null or zero length, so a name of spaces passes.
        if (TextUtils.isEmpty(fleetName)) {
            return false;
        } else {
            return true;
        }

    }

    private void launcherVehicleAddFleet(FleetData fleetData) {
        VehicleAddToFleetActivity.actionStart(this, fleetData);
        // Finishing here keeps the creation form from reappearing when the user backs out of the
        // vehicle screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean defaultResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back press so the activity stays open.
                defaultResult = true;
                break;
            default:
                defaultResult = super.onKeyDown(keyCode, event);
                break;
        }
        return defaultResult;
    }

    /**
     * Receives FleetCreateEvent on the main thread, following EventBus's onEventMainThread naming;
     * event.fleetData is the fleet that was just created.
     */
    public void onEventMainThread(FleetCreateEvent event) {
        if (isProcess) {
            launcherVehicleAddFleet(event.fleetData);
        } else {
            finish();
        }
    }
}
