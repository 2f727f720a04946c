/*
 * Binds the seven views that WithdrawDetailActivity reads into its package-visible fields, casting
 * each one to the field's type, and reset clears them again. The activity reaches inject through
 * ButterKnife.inject(this), which it calls only after setContentView so the ids resolve in the
 * inflated layout.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

/**
 * Auto-generated
 *
 */
public class WithdrawDetailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WithdrawDetailActivity target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, and the quoted
        // field name goes into that error so a missing layout id can be traced.
        view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
        target.commonHeaderBar = (CommonHeaderBar) view;
        view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
        target.txtTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_money, "field 'txtMoney'");
        target.txtMoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
        target.btnOk = (Button) view;
        view = finder.findRequiredView(source, R.id.txt_bank, "field 'txtBank'");
        target.txtBank = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_desc, "field 'txtDesc'");
        target.txtDesc = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_withdraw, "field 'txtWithdraw'");
        target.txtWithdraw = (TextView) view;
    }

    /**
     * Drops all seven view references so the activity stops holding its views.
     */
    public static void reset(WithdrawDetailActivity target) {
        target.commonHeaderBar = null;
        target.txtTime = null;
        target.txtMoney = null;
        target.btnOk = null;
        target.txtBank = null;
        target.txtDesc = null;
        target.txtWithdraw = null;
    }
}
