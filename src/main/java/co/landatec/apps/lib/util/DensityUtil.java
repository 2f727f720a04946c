package co.landatec.apps.lib.util;

import android.content.Context;

/**
 * Conversion between dp and pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
