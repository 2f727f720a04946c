/*
 * Collects a withdrawal request and submits it through the payment API. Input accumulates in one
 * BalanceData object, written by the card number and amount handlers, the bank chooser and the
 * district result. All of these except the district result then call checkBtn, which enables the
 * apply button only for a nonzero amount within the balance passed by actionStart, with bank,
 * city, user name and card number all non-empty. Saved details replace that object at startup; a
 * successful submit saves or clears it according to chStore and opens the detail screen.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

import java.sql.Timestamp;

public class WithdrawApplyActivity extends Activity implements View.OnClickListener {

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.txt_name)
    TextView txtName;
    @InjectView(R.id.txt_card_number)
    EditText txtCardNumber;
    @InjectView(R.id.txt_bank_name)
    TextView txtBankName;
    @InjectView(R.id.txt_bank_city)
    TextView txtBankCity;
    @InjectView(R.id.txt_money)
    EditText txtMoney;
    @InjectView(R.id.btn_withdraw_apply)
    Button btnWithdrawApply;
    @InjectView(R.id.ch_store)
    CheckBox chStore;

    /**
     * Intent key for the maximum withdrawable amount; actionStart writes it and onCreate reads it,
     * defaulting to 0.0.
     */
    public static final String EXTRAS_MONEY = "extras_max_money";
    /**
     * Raw entries from R.array.banks; each must contain a comma, with the id before it and the
     * name after it, or the split indexing fails.
     */
    private String[] banks;
    /**
     * Display names kept index-aligned with banks, so a dialog choice at position which maps back
     * to banks[which].
     */
    private String[] bs;
    private double balance;

    /**
     * Starts empty and may be replaced wholesale by the cached object in initFromCache; every
     * handler writes into whichever instance is current.
     */
    BalanceData balanceData = new BalanceData();
    DialogInterface.OnClickListener bankClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // For an entry "12,Name" the field shows Name, the bank becomes Name and the bank id
            // becomes 12.
            txtBankName.setText(bs[which]);
            String[] ss = banks[which].split(",");
            balanceData.setBank(ss[1]);
            balanceData.setBankId(ss[0]);
            checkBtn();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payment_withdraw_apply);
        // Injection attaches the text watchers, so it must precede initFromCache; the setText
        // calls there then flow through the change handlers and update balanceData and the button
        // state.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        if (null != getIntent()) {
            balance = getIntent().getDoubleExtra(EXTRAS_MONEY, 0.0);
        }
        txtMoney.setHint("本次最多可提现" + String.format("%.2f", balance) + "元");
        txtName.setText(UserController.getName());
        banks = getResources().getStringArray(R.array.banks);
        bs = new String[banks.length];
        for (int i = 0; i < banks.length; i++)
            bs[i] = banks[i].split(",")[1];
        initFromCache();
    }

    /**
     * Because balanceData is swapped for the cached object before the setText calls, the change
     * handlers write into that object, and the last of them leaves the button state computed from
     * the restored values.
     */
    private void initFromCache() {
        BalanceData cached = UserController.getInstance().getWithdrawInfo();
        if (cached != null) {
            balanceData = cached;
            txtBankCity.setText(cached.getProvince() + " " + cached.getCity());
            txtBankName.setText(cached.getBank());
            txtMoney.setText(String.format("%.2f", cached.getMoney()));
            txtCardNumber.setText(cached.getCardNumber());
            chStore.setChecked(cached.isChecked());
        }
    }

    private void setCommonHeaderBarStyle() {
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.setHeaderTitle(R.string.my_payment_withdraw);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    @OnClick(R.id.btn_withdraw_apply)
    public void onBtnWithdrawApplyClick() {
        // The checkbox is read at submit time and stored on the request; the success callback uses
        // it to decide whether to keep these details.
        balanceData.setChecked(chStore.isChecked());
        ApiFactory.paymentApi().applyWithdraw(balanceData, new JsonResultHandler() {
            @Override
            public void handleJsonData(final JsonDataResult dataResult) {
                // Finishing this screen before starting the detail screen means back from the
                // detail screen returns to the screen beneath this form rather than to the form.
                finish();
                if (balanceData.isChecked()) {
                    UserController.getInstance().setWithdrawInfo(balanceData);
                } else {
                    UserController.getInstance().setWithdrawInfo(null);
                }
                // The detail screen receives the request object with status 0 and the response
                // timestamp as its expected date.
                balanceData.setStatus(0);
                balanceData.setExpectDate(new Timestamp(dataResult.getTimestamp()));
                WithdrawDetailActivity.actionStart(WithdrawApplyActivity.this, balanceData, 0);
            }

            @Override
            public void handleJsonError(final JsonErrorResult errorResult) {
                Util.showToast(WithdrawApplyActivity.this, "服务器开小差了，请稍后再试");
            }
        });
    }

    @OnTextChanged(R.id.txt_card_number)
    public void onCardNumberTextChanged(CharSequence s, int start, int before, int count) {
        balanceData.setCardNumber(s.toString());
        checkBtn();
    }

    @OnTextChanged(R.id.txt_money)
    public void onMoneyTextChanged(CharSequence s, int start, int before, int count) {
        String smoney = s.toString();
        double money = 0;
        // Empty or unparsable text counts as 0, which checkBtn treats as no amount: "12.5" gives
        // 12.5, while "" and "abc" give 0.
        if (!TextUtils.isEmpty(smoney))
            try {
                money = Double.parseDouble(smoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
        balanceData.setMoney(money);
        checkBtn();
    }

    @OnClick(R.id.txt_bank_city)
    public void onTxtBankCityClick() {
        ChooseDistrictActivity.actionStartForResult(this, 1, 3);
    }

    @OnClick(R.id.txt_bank_name)
    public void onTxtBankNameClick() {
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(bs, bankClick).create();
        dialog.show();
    }

    public static void actionStart(Context context, double maxMoney) {
        Intent intent = new Intent(context, WithdrawApplyActivity.class);
        intent.putExtra(EXTRAS_MONEY, maxMoney);
        context.startActivity(intent);
    }

    /**
     * Disables the button at the first failed check and enables it only if every check passes.
     * Example: with a balance of 100, an amount of 150 or 0 disables it, while 80 with bank, city,
     * user name and card number set enables it.
     */
    private void checkBtn() {
        if (balanceData.getMoney() == 0 || balanceData.getMoney() > balance) {
            btnWithdrawApply.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(balanceData.getBank())) {
            btnWithdrawApply.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(balanceData.getCity())) {
            btnWithdrawApply.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(UserController.getName())) {
            btnWithdrawApply.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(balanceData.getCardNumber())) {
            btnWithdrawApply.setEnabled(false);
            return;
        }
        btnWithdrawApply.setEnabled(true);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Null data leaves the city unchanged. Only the display and balanceData change here; the
        // button state is recomputed at the next edit or bank choice.
        if (null != data) {
            String provinceName = data.getStringExtra("provinceName");
            String cityName = data.getStringExtra("cityName");
            txtBankCity.setText(provinceName + " " + cityName);
            balanceData.setProvince(provinceName);
            balanceData.setCity(cityName);
            DistrictData district = (DistrictData) data.getParcelableExtra("district");
        }
    }
}
