/*
 * Shows the verification result layout with one continue button, which closes the screen and
 * returns to whatever started it. The ButterKnife.inject call in onCreate is what attaches that
 * button's click.
 */
package co.landatec.apps.assistant.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;

public class IdentityVerifyResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_verify_result);
		ButterKnife.inject(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@OnClick(R.id.btn_continue)
	public void onContinueClick() {
		// Only finishes this activity and passes back no result.
		finish();
	}
	
    /**
     * Passes no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, IdentityVerifyResultActivity.class);
        context.startActivity(intent);
    }

}
