// Stand-in for Baidu mobstat analytics (not served by any registry): reports nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
