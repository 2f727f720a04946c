/*
 * Binds the views of a DepositPayActivity to its fields by resource id, and clears them again.
 * inject looks up each id through the ButterKnife finder, which requires the view to exist, then
 * casts it to the field's type. reset nulls the same ten fields so the activity no longer holds
 * the views. ButterKnife.inject in the activity's onCreate runs this binding, so the fields can be
 * used only after that call.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DepositPayActivity$$ViewInjector {
  /**
   * The string passed with each id names the field and appears in the error raised when that
   * required view is missing. A view of the wrong type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final DepositPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.edit_total_fee, "field 'vTotalFee'");
    target.vTotalFee = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay, "field 'pay'");
    target.pay = (Button) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.way_balance, "field 'balance'");
    target.balance = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.way_we_chat, "field 'weChat'");
    target.weChat = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.way_alipay, "field 'alipay'");
    target.alipay = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.way_payment_type, "field 'wayPaymentType'");
    target.wayPaymentType = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.way_upmp, "field 'upmp'");
    target.upmp = (RadioButton) view;
  }

  /**
   * Assigns null to exactly the fields that inject sets, so any field added to inject needs a
   * matching line here.
   */
  public static void reset(DepositPayActivity target) {
    target.commonHeaderBar = null;
    target.vTotalFee = null;
    target.pay = null;
    target.name = null;
    target.avatar = null;
    target.balance = null;
    target.weChat = null;
    target.alipay = null;
    target.wayPaymentType = null;
    target.upmp = null;
  }
}
