/*
 * Shows the recharge detail screen by inflating its layout, with no data loading or event handling
 * of its own.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.os.Bundle;

import co.landatec.apps.assistant.R;

public class RechargeDetailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payment_recharge_detail);
    }
}
