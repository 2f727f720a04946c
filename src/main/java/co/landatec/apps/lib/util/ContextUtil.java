package co.landatec.apps.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Facts about the app, read through a context.
 */
public class ContextUtil {

    private static final String TAG = "ContextUtil";

    private final Context context;

    private ContextUtil(Context context) {
        this.context = context;
    }

    public static ContextUtil get(Context context) {
        return new ContextUtil(context);
    }

    /**
     * The app's version name, or "UNKNOWN" when the package is not found.
     */
    public String getCurrentVersion() {
        String versionName = "UNKNOWN";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getCurrentVersion", e);
        }
        return versionName;
    }
}
