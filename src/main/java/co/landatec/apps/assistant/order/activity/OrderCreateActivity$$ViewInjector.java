/*
 * Binds the eight annotated view fields of OrderCreateActivity by looking up each id in the source
 * and casting the view to the field's type. ButterKnife.inject in OrderCreateActivity.onCreate
 * runs inject, and reset sets the same fields back to null.
 */
package co.landatec.apps.assistant.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class OrderCreateActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description if an id is absent, so every one of
   * these ids must exist in activity_order_create.
   */
  public static void inject(ButterKnife.Finder finder, OrderCreateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'price'");
    target.price = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_make_btn, "field 'orderMakerBtn'");
    target.orderMakerBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.trading_mode, "field 'tradingMode'");
    target.tradingMode = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.mode_deposit, "field 'depositMode'");
    target.depositMode = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.mode_offline, "field 'offline'");
    target.offline = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.edit_total_fee, "field 'vTotalFee'");
    target.vTotalFee = (EditText) view;
  }

  /**
   * Clears every field set by inject, so the activity no longer holds these views.
   */
  public static void reset(OrderCreateActivity target) {
    target.back = null;
    target.price = null;
    target.title = null;
    target.orderMakerBtn = null;
    target.tradingMode = null;
    target.depositMode = null;
    target.offline = null;
    target.vTotalFee = null;
  }
}
