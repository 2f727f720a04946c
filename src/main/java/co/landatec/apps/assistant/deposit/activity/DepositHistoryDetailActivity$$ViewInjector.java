/*
 * Binds each view the deposit detail screen uses from its layout into the activity's fields, and
 * later clears them. inject looks up each id through the finder in source, casts the view to the
 * field's type and stores it on the target; reset sets the same eleven fields back to null.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DepositHistoryDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DepositHistoryDetailActivity target, Object source) {
    View view;
    // The description names the field, so a missing view is reported against that field. The cast
    // on the next line fails if the layout holds a view of another type under that id.
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_final_status, "field 'finalStatus'");
    target.finalStatus = (TextView) view;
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
    view = finder.findRequiredView(source, R.id.txt_sur_plus_message, "field 'surPlusMessgae'");
    target.surPlusMessgae = (TextView) view;
  }

  /**
   * reset nulls every field that inject assigned, so the activity stops holding its views after
   * the call.
   */
  public static void reset(DepositHistoryDetailActivity target) {
    target.commonHeaderBar = null;
    target.finalStatus = null;
    target.vTrades = null;
    target.avatar = null;
    target.name = null;
    target.desc = null;
    target.tradeNo = null;
    target.totalFee = null;
    target.phone = null;
    target.sendMsg = null;
    target.surPlusMessgae = null;
  }
}
