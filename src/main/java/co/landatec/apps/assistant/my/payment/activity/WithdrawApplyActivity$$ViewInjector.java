/*
 * Binds WithdrawApplyActivity's form views and wires their events. Text changes in the card number
 * and amount fields go to the activity's change handlers. Clicks on the bank name, the bank city
 * and the apply button go to their click handlers. chStore is bound only as a field. Every lookup
 * fails with its quoted description if the id is missing; reset nulls all eight view fields but
 * does not detach the listeners.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class WithdrawApplyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WithdrawApplyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_card_number, "field 'txtCardNumber' and method 'onCardNumberTextChanged'");
    target.txtCardNumber = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // Arguments pass through unchanged, in the order text, start, before, count.
        target.onCardNumberTextChanged(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_bank_name, "field 'txtBankName' and method 'onTxtBankNameClick'");
    target.txtBankName = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        // The clicked view is dropped because the handler takes no argument.
        target.onTxtBankNameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_bank_city, "field 'txtBankCity' and method 'onTxtBankCityClick'");
    target.txtBankCity = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onTxtBankCityClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_money, "field 'txtMoney' and method 'onMoneyTextChanged'");
    target.txtMoney = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(
        Editable p0
      ) {
      }
      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onMoneyTextChanged(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_withdraw_apply, "field 'btnWithdrawApply' and method 'onBtnWithdrawApplyClick'");
    target.btnWithdrawApply = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        // A disabled button delivers no clicks, so this call reaches the handler only while the
        // activity has the button enabled.
        target.onBtnWithdrawApplyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ch_store, "field 'chStore'");
    target.chStore = (CheckBox) view;
  }

  public static void reset(WithdrawApplyActivity target) {
    target.commonHeaderBar = null;
    target.txtName = null;
    target.txtCardNumber = null;
    target.txtBankName = null;
    target.txtBankCity = null;
    target.txtMoney = null;
    target.btnWithdrawApply = null;
    target.chStore = null;
  }
}
