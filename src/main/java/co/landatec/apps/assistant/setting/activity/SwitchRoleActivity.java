/*
 * Role picker in which each button stores one role through UserController.setRole and closes the
 * screen. Back is swallowed, so the screen can only be left by choosing a role.
 */
package co.landatec.apps.assistant.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.UserController;

public class SwitchRoleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_switch_role);
	}
	
	public void onSwitchToFindVehicle(View view){
		UserController.getInstance().setRole(UserController.ROLE_FIND_VEHICLE);
		finish();
	}
	
	public void onSwitchToFindLoad(View view){
		UserController.getInstance().setRole(UserController.ROLE_FIND_LOAD);
		finish();
	}
	
	/**
	 * Helper that starts this screen from any Context.
	 */
	public static void actionStart(Context context){
    	Intent intent = new Intent(context, SwitchRoleActivity.class);
    	context.startActivity(intent);
    }
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean return_value = false;
	        switch (keyCode) {
	            // Back is consumed, so the user cannot leave without choosing a role.
	            case KeyEvent.KEYCODE_BACK:
	                return_value = true;
	                break;
	            // Every other key keeps the default Activity handling.
	            default:
	                return_value = super.onKeyDown(keyCode, event);
	                break;
	        }
	        return return_value;
	    }

}
