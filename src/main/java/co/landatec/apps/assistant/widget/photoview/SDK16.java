package co.landatec.apps.assistant.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * This class is used to contain API level 16 or above specific functions
 */
@TargetApi(16)
public class SDK16 {
    /**
     * Call only on API 16 or above, because View.postOnAnimation does not exist below that level.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
