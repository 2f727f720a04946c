// Stand-in for the thinkland Juhe data SDK (not served by any registry): there is nothing to set up; JuheData reads
// its server when it sends.
package com.thinkland.sdk.android;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
