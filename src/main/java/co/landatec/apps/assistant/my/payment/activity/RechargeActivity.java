/*
 * Shows the recharge screen by inflating its layout and nothing more; the account screen's
 * recharge button opens it.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.os.Bundle;

import co.landatec.apps.assistant.R;

public class RechargeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payment_recharge);
    }
}
