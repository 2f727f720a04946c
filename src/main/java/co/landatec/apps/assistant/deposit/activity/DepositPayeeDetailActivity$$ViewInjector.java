/*
 * Binds each annotated view field of the payee detail activity to its view in a given source, and
 * clears those fields again. inject looks up ten ids in the source through the finder and casts
 * each view to its field's type, and reset sets the same ten fields to null. inject must run after
 * the layout holding these ids has been set, because every lookup is required.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DepositPayeeDetailActivity$$ViewInjector {
  /**
   * Each required lookup fails with the given field description when its id is absent from the
   * source, and a view of the wrong widget class fails at its cast. The field list therefore has
   * to match the layout.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.activity.DepositPayeeDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.apply_ok, "field 'applyOk'");
    target.applyOk = (Button) view;
    view = finder.findRequiredView(source, R.id.trades, "field 'vTrades'");
    target.vTrades = (ListView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_desc, "field 'desc'");
    target.desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_trade_no, "field 'tradeNo'");
    target.tradeNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_total_fee, "field 'totalFee'");
    target.totalFee = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phone'");
    target.phone = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'sendMsg'");
    target.sendMsg = (ImageButton) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so a field added to one method must be added to the
   * other as well.
   */
  public static void reset(co.landatec.apps.assistant.deposit.activity.DepositPayeeDetailActivity target) {
    target.commonHeaderBar = null;
    target.applyOk = null;
    target.vTrades = null;
    target.avatar = null;
    target.name = null;
    target.desc = null;
    target.tradeNo = null;
    target.totalFee = null;
    target.phone = null;
    target.sendMsg = null;
  }
}
