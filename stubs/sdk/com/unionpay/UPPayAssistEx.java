// Stand-in for the UnionPay payment plug-in (not served by any registry): the plug-in is not installed, so no
// payment screen starts, no result comes back, and the call answers PLUGIN_NOT_FOUND.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
