/*
 * Shows the result of one withdrawal as processing, succeeded or failed, using values handed over
 * in Intent extras. actionStart packs a BalanceData record into those extras. onCreate binds the
 * views, reads the extras back into fields, then lets init fill the views by status. The from
 * extra decides whether the OK button is shown, and both that button and the header's back button
 * close the screen.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现处理中、提现成功、提现失败的结果展示
 *
 */
public class WithdrawDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys written by actionStart and read back in onCreate, so both sides must use these
     * same constants.
     */
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_BANK = "bank";
    public static final String EXTRA_CARD_NUMBER = "cardNumber";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_FROM = "from";

    private int status;
    private double money;
    private String bank;
    private long date;
    private String cardNumber;
    private String reason;
    private int from;

    private SimpleDateFormat spf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.txt_time)
    TextView txtTime;
    @InjectView(R.id.txt_money)
    TextView txtMoney;
    @InjectView(R.id.btn_ok)
    Button btnOk;
    @InjectView(R.id.txt_bank)
    TextView txtBank;
    @InjectView(R.id.txt_desc)
    TextView txtDesc;
    @InjectView(R.id.txt_withdraw)
    TextView txtWithdraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the views up in it.
        // Injection must come before setCommonHeaderBarStyle and init, which use the bound fields.
        setContentView(R.layout.activity_my_payment_withdraw_detail);
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        status = getIntent().getIntExtra(EXTRA_STATUS, 0);
        money = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
        bank = getIntent().getStringExtra(EXTRA_BANK);
        cardNumber = getIntent().getStringExtra(EXTRA_CARD_NUMBER);
        date = getIntent().getLongExtra(EXTRA_DATE, 0);
        // A zero date means no expected date was supplied, because actionStart writes 0 when
        // getExpectDate is null, so the current time is shown instead.
        if (date == 0)
            date = System.currentTimeMillis();
        reason = getIntent().getStringExtra(EXTRA_REASON);
        from = getIntent().getIntExtra(EXTRA_FROM, 0);
        init();
    }

    /**
     *  按状态显示提现结果；from 为 1（从余额记录进入）时不显示“确定”按钮
     */

    private void init() {
        // Status 1 is success, 0 is processing, and every other value is treated as failure. The
        // processing case keeps the header title from setCommonHeaderBarStyle and the layout's own
        // result text and description.
        if (status == 1) {
            commonHeaderBar.setHeaderTitle("提现成功");
            txtWithdraw.setText("提现成功");
            txtTime.setText("到账时间："+spf.format(new Date(date)));
            txtDesc.setVisibility(View.GONE);
        } else if (status == 0) {
            txtTime.setText("预计到账时间：" + spf.format(new Date(date)));
            btnOk.setOnClickListener(this);
        } else {
            commonHeaderBar.setHeaderTitle("提现失败");
            btnOk.setOnClickListener(this);
            txtWithdraw.setText("提现失败");
            txtWithdraw.setTextColor(getResources().getColor(R.color.red));
            // On failure the time line is reused to show the reason, in light red.
            txtTime.setText(reason);
            txtTime.setTextColor(getResources().getColor(R.color.light_red));
            txtDesc.setVisibility(View.GONE);

        }
        if (from==1){
            btnOk.setVisibility(View.GONE);
        }else {
            btnOk.setVisibility(View.VISIBLE);
        }
        // Always two decimals, so a money value of 1234.5 shows as ￥1234.50.
        txtMoney.setText("￥" + String.format("%.2f", money));
        String s = cardNumber;
        // Keeps only the last four characters, so 12345678 gives 5678. A number of four characters
        // or fewer is shown whole.
        if (cardNumber.length() > 4) {
            s = cardNumber.substring(cardNumber.length() - 4);
        }
        txtBank.setText(bank + " 尾号" + s);

    }

    private void setCommonHeaderBarStyle() {
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.setHeaderTitle(R.string.my_payment_withdraw_detail);
        // Back presses on the header reach onClick as prev_btn, which finishes the activity like
        // the OK button.
        commonHeaderBar.setOnPrevClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.prev_btn:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Starts the screen for one record: every field onCreate reads is copied from balance here,
     * and from is passed through unchanged.
     */
    public static void actionStart(Context context, BalanceData balance,int from) {
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra(EXTRA_STATUS, balance.getStatus());
        intent.putExtra(EXTRA_MONEY, balance.getMoney());
        intent.putExtra(EXTRA_BANK, balance.getBank());
        intent.putExtra(EXTRA_CARD_NUMBER, balance.getCardNumber());
        intent.putExtra(EXTRA_DATE, balance.getExpectDate()!=null?balance.getExpectDate().getTime():0);
        intent.putExtra(EXTRA_REASON, balance.getReason());
        intent.putExtra(EXTRA_FROM,from);
        context.startActivity(intent);
    }

}
