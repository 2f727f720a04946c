package co.landatec.apps.lib.deps.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * Closes the scanning activity after five minutes without a scan, so the camera is not left
 * running. onActivity starts the five minutes again; shutdown stops the timer.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler();
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishRunnable);
    }
}
