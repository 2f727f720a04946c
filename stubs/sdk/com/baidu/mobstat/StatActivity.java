// Stand-in for Baidu mobstat analytics (not served by any registry): a plain Activity that reports nothing.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
