/*
 * Shows a deprecated screen with two buttons for choosing a role. Each button passes a role
 * constant to UserController. The activity closes only when a SetRoleEvent arrives on the main
 * thread, and it then opens the plate-number chooser for user type 1 or fleet creation for type 2.
 * The back key is consumed, so this event is the only way off the screen. setRole sends a user
 * type through the user API and stores it in preferences once the result arrives.
 */
package co.landatec.apps.assistant.main.role;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.fleet.activity.FleetCreateActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.prefs.EasyPreferences;

/**
 * @Deprecated 角色选择界面，已废弃
 */
@Deprecated
public class RoleGuideActivity extends EventBusActivity implements View.OnClickListener {

    private static final String TAG = "RoleGuideActivity";

    private CommonHeaderBar commonHeaderBar;

    private Button driverRoleBtn;
    private Button dispatcherRoleBtn;
    /**
     * Default preferences; setRole writes the chosen user type here.
     */
    private EasyPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features must be set
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_guide);

        mPreferences = EasyPreferences.getDefaultPreferences(this);
        initView();
    }

    private void initView() {
        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        driverRoleBtn = (Button) getView(R.id.driver_role_btn);
        dispatcherRoleBtn = (Button) getView(R.id.dispatcher_role_btn);

        // The header shows only a title; both header buttons are hidden, leaving the two role
        // buttons as the only controls.
        commonHeaderBar.headerTitle.setText(getString(R.string.role_guide_common_bar_title));
        commonHeaderBar.prevBtn.setVisibility(View.GONE);
        commonHeaderBar.actionBtn.setVisibility(View.GONE);

        driverRoleBtn.setOnClickListener(this);
        dispatcherRoleBtn.setOnClickListener(this);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context,RoleGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Driver maps to ROLE_FIND_VEHICLE and dispatcher to ROLE_FIND_LOAD. Neither branch
            // closes the screen, which waits for SetRoleEvent.
            case R.id.driver_role_btn:
                UserController.getInstance().setRole(UserController.ROLE_FIND_VEHICLE);
                break;
            case R.id.dispatcher_role_btn:
                UserController.getInstance().setRole(UserController.ROLE_FIND_LOAD);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            // Returning true for BACK consumes the key so the activity stays open; all other keys
            // get default handling.
            case KeyEvent.KEYCODE_BACK:
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Sends userType through the user API. When its JSON result arrives, the type is written under
     * pref_role, committed, and confirmed with a toast.
     */
    private void setRole(final int userType, final Context context) {
        ApiFactory.userApi().setRole(userType, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {

                mPreferences.putInt("pref_role", userType);
                mPreferences.commit();

                Util.showToast(RoleGuideActivity.this, getString(R.string.role_guide_01));

                if(context!=null) {

                }
            }
        });
    }

    private void launcherPlateNumberChoose() {
        VehiclePlateNumberChooseActivity.actionStart(this, true, false);
    }

    private void launcherFleetCreate() {
        FleetCreateActivity.actionStart(this, true, true);
    }

    /**
     * Handles each SetRoleEvent on the main thread. finish only takes effect after this method
     * returns, so the next screen still starts. Type 1 opens the plate-number chooser, type 2
     * opens fleet creation, and any other value just closes the screen.
     */
    public void onEventMainThread(SetRoleEvent event) {
        finish();
        switch(event.userType) {
            case 1:
                launcherPlateNumberChoose();
                break;
            case 2:
                launcherFleetCreate();
                break;
            default:
                break;
        }
    }
}
