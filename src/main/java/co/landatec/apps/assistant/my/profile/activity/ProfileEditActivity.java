/*
 * Hosts one profile-editing fragment chosen by the "status" extra: "phone" shows PhoneEditFragment
 * and "pwd" shows PasswordEditFragment. The "loginout" extra decides what logout() does. When it
 * is set, logout() clears the user session and related controllers, opens LoggedOutActivity and
 * stops the IM service; otherwise it only finishes this screen.
 */
package co.landatec.apps.assistant.my.profile.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.LoggedOutActivity;
import co.landatec.apps.assistant.user.activity.PasswordEditFragment;
import co.landatec.apps.assistant.util.SpeechTask;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.activity.BaseFragmentActivity;

public class ProfileEditActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private String status = "";

	Fragment fragment;

	private boolean isLoginout;

	public void init() {
		status = getIntent().getStringExtra("status");
		isLoginout = getIntent().getBooleanExtra("loginout", false);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		// Any other status value commits no transaction, leaving the fragment container empty.
		if (status.equals("phone")) {

			fragment = new PhoneEditFragment();
			ft.replace(R.id.fragments_container, fragment,
					PhoneEditFragment.class.getSimpleName()).commit();

		} else if (status.equals("pwd")) {

			fragment = new PasswordEditFragment();
			ft.replace(R.id.fragments_container, fragment,
					PasswordEditFragment.class.getSimpleName())
					.commit();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_login_basecontainer);
		init();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Teardown order: speech, login state, vehicle data and contacts are cleared before
	 * LoggedOutActivity starts. The activity stack is then popped and the application released,
	 * LocService is started, IMService is sent a Stop action, and all notifications are cancelled.
	 */
	public void logout() {

		if (isLoginout) {

			SpeechTask.safeDestroy();

			UserController.getInstance(this).clearLogin();

			VehicleController.getInstance(this)
					.clearVehicleData();

			ContactsController.getInstance(this).removeInstance();

			Intent login = new Intent(this, LoggedOutActivity.class);
			startActivity(login);

			application.getActivityManager().popAllActivityExceptOne(null);
			MainApplication.release();

			Intent locIntent = new Intent(this, LocService.class);
			startService(locIntent);

			// stop IM service
			startService(IMService.newIntent(this, IMService.IMServiceAction.Stop));

			// clean Notification
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancelAll();
		} else {
			this.finish();
		}
	}
}
