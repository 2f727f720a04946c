/*
 * Counts down toward a request's expiry. On each tick it writes the remaining time, formatted by
 * DateUtils.calcTime, into the given TextView, and shows an expired label when the countdown ends.
 */
package co.landatec.apps.assistant.widget.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import co.landatec.apps.lib.util.DateUtils;

/** 倒计时 */
public class RequestExpiredCountDownTimer extends CountDownTimer {

	private TextView	countDisplay;

	public RequestExpiredCountDownTimer(TextView countDisplay, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.countDisplay = countDisplay;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		countDisplay.setText("剩余" + DateUtils.calcTime(millisUntilFinished));
	}

	@Override
	public void onFinish() {
		countDisplay.setText("已过期"); // 倒计时结束，显示已过期
	}
}
