/*
 * Shows a transparent dialog while something is being published, with the receiver count and a
 * ten-second countdown that closes the dialog. show() starts the timer. onDetachedFromWindow
 * cancels it, so a dialog closed early by the close button or an outside tap stops updating its
 * text.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class PublishingDialog extends Dialog {
	private TextView textWaiting;
	private TextView textReceiverCount;

	public PublishingDialog(Context context) {
		super(context, R.style.transparent_theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_load_publishing);
		setCanceledOnTouchOutside(true);
		

		
		textReceiverCount=(TextView)findViewById(R.id.text_receiver_count);
		textWaiting=(TextView)findViewById(R.id.text_waiting);
		ImageButton btnClose=(ImageButton)findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
	
	private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// The count runs from about 10 seconds down, one step per second.
			textWaiting.setText("发布中...请等待" + millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			dismiss();
		}
	};

	@Override
	public void show() {
		super.show();
		countDownTimer.start();
	}

	@Override
	public void onDetachedFromWindow() {
		countDownTimer.cancel();
		super.onDetachedFromWindow();
	}
	public void setReceiverCount(int count){
		// The number is turned into a string because setText with an int is treated as a string
		// resource id.
		textReceiverCount.setText(""+count);
	}
}
