// Stand-in for the UnionPay payment plug-in (not served by any registry): the plug-in's payment screen, named by the
// app as a class; the stand-in never starts it.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
