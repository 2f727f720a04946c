/*
 * Counts down on a button. The button is made unclickable at construction, shows the remaining
 * seconds in gray on each tick, and becomes black and clickable again with retry text on finish.
 * The two-argument constructor leaves btn null, so both callbacks then do nothing.
 */
package co.landatec.apps.assistant.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerButton extends CountDownTimer {

    private Button btn;

    public CountDownTimerButton(long millisInFuture, long countDownInterval, Button btn) {

        super(millisInFuture, countDownInterval);
        this.btn = btn;
        btn.setClickable(false);
    }

    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if (btn == null) return;
        btn.setTextColor(Color.BLACK);
        btn.setText("重新获取验证码");
        btn.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (btn == null) return;
        btn.setTextColor(Color.GRAY);
        // Integer division truncates, so 59 999 ms left shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒后可重发");
    }
}
