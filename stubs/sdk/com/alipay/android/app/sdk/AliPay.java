// Stand-in for the Alipay mobile SDK (not served by any registry): Alipay is not installed, so every payment comes
// back unpaid, as status 6001 (cancelled) with a memo saying why.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付宝未安装，未支付};result={}";
    }
}
