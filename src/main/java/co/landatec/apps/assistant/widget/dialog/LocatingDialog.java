/*
 * Shows a transparent, untitled dialog while a location is being found, with a countdown that
 * closes the dialog itself. show() starts a 62-second timer that ticks every second. The stop
 * button and an outside tap close it early.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class LocatingDialog extends Dialog {
	private TextView textCountDown;
	private Button btnStop;

	public LocatingDialog(Context context) {
		super(context, R.style.transparent_theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_location_now);
		setCanceledOnTouchOutside(true);
		
		textCountDown=(TextView)findViewById(R.id.text_countdown);
		btnStop=(Button)findViewById(R.id.btn_stop_locating);
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
					// Disabling after dismiss makes repeated taps do nothing, and the next tick
					// enables the button again.
					btnStop.setEnabled(false);
				}
			}
		});
	}
	
	// The last two seconds show the failure message before the dialog closes
	private CountDownTimer countDownTimer = new CountDownTimer(62000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished > 2000) {
				// Two seconds are taken off the display. For example, 62000 ms left shows 60
				// seconds and 3000 ms shows 1, and below 2000 ms the failure text appears instead.
				textCountDown.setText("定位中...请等待" + (millisUntilFinished / 1000 - 2) + "秒");
			}else{
				textCountDown.setText("定位失败，请稍后再试");
			}
			btnStop.setEnabled(true);
		}

		@Override
		public void onFinish() {
			LocatingDialog.this.dismiss();
			btnStop.setEnabled(false);
		}
	};

	@Override
	public void show() {
		super.show();
		countDownTimer.start();
	}
}
