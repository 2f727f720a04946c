/*
 * Shows the user's payment account: on each resume it fetches the account from the payment API,
 * fills the balance text and remembers the numeric balance. The buttons open the recharge,
 * withdrawal and record screens. The withdrawal screen receives the remembered balance as its
 * upper limit, so it sees 0 until a fetch has succeeded. The header's back button finishes the
 * activity through onClick.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;

public class AccountActivity extends Activity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.txt_account_balance)
    TextView txtBalance;

    private ProgressDialog progressDialog;
    /**
     * Numeric balance from the last successful fetch; it stays 0.0 until then, and the withdrawal
     * screen then accepts no amount, because any positive amount exceeds it.
     */
    private double balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payment_account);
        // Injection must follow setContentView so the views exist, and must precede
        // setCommonHeaderBarStyle, which uses the injected header bar.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
    }

    private void setCommonHeaderBarStyle() {
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.setHeaderTitle(R.string.my_payment_account);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.setMoreBtnDrawable(R.drawable.ic_action_menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog = new ProgressDialog(this);
        progressDialog.setText("加载中...");
        progressDialog.show();
        // The callback closes the dialog captured here rather than the field, so if a later resume
        // replaces the field, each response still dismisses the dialog its own request opened.
        final ProgressDialog requestDialog = progressDialog;
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(final JsonDataResult<PaymentAccountData> dataResult) {
                requestDialog.dismiss();
                PaymentAccountData accountData = dataResult.getData(PaymentAccountData.class);
                // An empty payload leaves both the displayed text and the stored balance at their
                // previous values; the dialog has already been dismissed above.
                if (accountData == null) {
                    return;
                }
                balance = accountData.getBalance();
                txtBalance.setText(accountData.getStrBalance());
            }

            @Override
            public void handleJsonError(final JsonErrorResult errorResult) {
                requestDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    @OnClick(R.id.btn_recharge)
    public void onClickRecharge(final View view) {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    @OnClick(R.id.btn_with_draw)
    public void onClickWithdraw(final View view) {
        WithdrawApplyActivity.actionStart(this, balance);
    }

    @OnClick(R.id.layout_account_balance)
    public void onClickRecord(final View view) {
        startActivity(new Intent(this, RecordActivity.class));
    }
}
