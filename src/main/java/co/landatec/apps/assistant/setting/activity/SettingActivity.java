/*
 * Settings screen that shows the current role and password state, toggles voice, and routes each
 * tap to another screen or to logout. onCreate and onResume both fill the role label from
 * UserController, so a role changed elsewhere shows up on return. Changing an existing password
 * takes two steps: a dialog sends the old password to UserController.validatePassword and shows a
 * progress dialog, and only the PasswordVerifiedEvent handler dismisses it and opens
 * ProfileEditActivity. Logout either sends the user to set a password first, or clears cached
 * user, vehicle and contact data, restarts at LauncherActivity and closes the other activities.
 */
package co.landatec.apps.assistant.setting.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.main.activity.FirstGuideActivity;
import co.landatec.apps.assistant.main.activity.LauncherActivity;
import co.landatec.apps.assistant.my.profile.activity.ProfileEditActivity;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PasswordVerifiedEvent;
import co.landatec.apps.assistant.util.SpeechTask;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.custom.SlideButton;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.activity.WebViewDefaultActivity;

public class SettingActivity extends EventBusActivity {

    /**
     * Bound by ButterKnife.inject in onCreate, so it is null before that call.
     */
    @InjectView(R.id.text_current_role)
    TextView textCurrentRole;
    /**
     * Voice toggle whose state mirrors UserController's voice setting.
     */
    @InjectView(R.id.switch_voice)
    SlideButton aSwitch;
    @InjectView(R.id.text_password_status)
    TextView textPasswordStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, otherwise Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection looks up views in the inflated layout, so it has to follow setContentView.
        ButterKnife.inject(this);

        // The same isPasswordSet check decides which branch onClickPassword takes, so the label
        // and the click behaviour agree.
        boolean isSet = UserController.isPasswordSet();
        if(isSet){
            textPasswordStatus.setText("修改密码");
        }else {
            textPasswordStatus.setText("设置密码");
        }

        setTextCurrentRole();
        // Created here so the password dialog's click handler and the event handler share one
        // instance.
        progressDialog = new ProgressDialog(this);
        // The initial state is set before the listener is attached, so syncing the switch from
        // storage never writes the value back through enableVoice.
        if (UserController.getInstance().isEnableVoice()) {
            aSwitch.setToggleState(true);
        } else {
            aSwitch.setToggleState(false);
        }
        aSwitch.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOpen) {
                UserController.getInstance().enableVoice(isOpen);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label after returning from other screens; onCreate covers the first
        // display.
        setTextCurrentRole();
    }

    private void setTextCurrentRole() {
        int currentRole = UserController.getCurrentRole();
        // Only roles 1 and 2 have labels; any other value leaves the label's text unchanged.
        if (currentRole == 1) {
            textCurrentRole.setText("我要找车");
        } else if (currentRole == 2) {
            textCurrentRole.setText("我要找货");
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickSwitchRole(View view) {
        startActivity(new Intent(this, SwitchRoleActivity.class));
        // The settings screen closes, so once a role is picked the user lands on the activity
        // below it, not back here.
        SettingActivity.this.finish();
    }

    public void onClickPassword(View v) {
        boolean isSet = UserController.isPasswordSet();
        if (isSet) {
            // Inflated with a null parent because the AlertDialog hosts the view.
            View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_password, null);
            final EditText neditText = (EditText) view.findViewById(R.id.editText1);
            new AlertDialog.Builder(SettingActivity.this)
                    .setTitle("验证原密码")
                    .setView(view)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    String old = neditText
                                            .getText()
                                            .toString()
                                            .trim();
                                    // Trimmed input must have at least 6 characters; for example "
                                    // 12345 " trims to 5, shows the toast and sends no request.
                                    if (old != null
                                            && old.length() >= 6) {
                                        // The progress dialog shown next stays up until a
                                        // PasswordVerifiedEvent arrives, because this class
                                        // dismisses it nowhere else.
                                        UserController
                                                .getInstance()
                                                .validatePassword(old);
                                        progressDialog.setText("正在验证");
                                        progressDialog.show();
                                    } else {
                                        Util.showToast(
                                                SettingActivity.this,
                                                "请输入不少于6位的密码");
                                    }

                                }
                            }).setNegativeButton("取消", null).show();
        } else {
            // With no old password to verify, this goes straight to the edit screen; loginout
            // false marks the request as not part of logout.
            Intent intent = new Intent(SettingActivity.this, ProfileEditActivity.class);
            intent.putExtra("status", "pwd");
            intent.putExtra("loginout",false);
            startActivity(intent);
        }

    }

    public void onClickLocSetting(View view) {
        Intent intent = new Intent(this, LocSettingActivity.class);
        startActivity(intent);
    }


    public void onClickVersion(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void onClickFeedback(View view) {
        startActivity(WebViewDefaultActivity.newIntent(this, getString(R.string.url_feedback)));
    }

    public void onClickIntro(View view) {
        Intent intent = new Intent(this, FirstGuideActivity.class);
        startActivity(intent);
    }

    public void onClickLogout(View view) {
        // Runs before the password check, so it happens in both branches below.
        UserController.getInstance().logoutWeb();
        //登出时判断密码是否设置，未设置则跳转密码设置界面
        boolean isSet = UserController.isPasswordSet();
        if(!isSet){
            // loginout true tells ProfileEditActivity that the request comes from logout; local
            // data is not cleared on this path.
            Intent intent = new Intent(this, ProfileEditActivity.class);
            intent.putExtra("status", "pwd");
            intent.putExtra("loginout",true);
            startActivity(intent);
        }else{
            // Drops cached login, vehicle and contact state before restarting at the launcher.
            UserController.getInstance(this).clearLogin();
            VehicleController.getInstance(this).clearVehicleData();
            ContactsController.getInstance(this).removeInstance();

            MainApplication.release();
            SpeechTask.safeDestroy();
            Intent i = new Intent(this, LauncherActivity.class);
            startActivity(i);
            // Closes the back stack except for one activity, so Back cannot return to screens from
            // the logged-out session.
            this.application.getActivityManager().popAllActivityExceptOne(null);

            Intent locService = new Intent(this, LocService.class);
            startService(locService);
            // Sends the Stop action to IMService.
            startService(IMService.newIntent(this, IMService.IMServiceAction.Stop));

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted.
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Runs on the main thread once the old password is confirmed, then opens the edit screen with
     * loginout false, as on the no-password path.
     */
    public void onEventMainThread(PasswordVerifiedEvent event) {
        progressDialog.dismiss();
        Intent intent = new Intent(SettingActivity.this, ProfileEditActivity.class);
        intent.putExtra("status", "pwd");
        intent.putExtra("loginout",false);
        startActivity(intent);
    }

    /**
     * Shared by the password dialog and the event handler; it is assigned in onCreate before
     * either can run.
     */
    ProgressDialog progressDialog;
}
