/*
 * Binds AccountActivity's header bar and balance text to their views. It also sends clicks on the
 * recharge button, the withdraw button and the balance area to the activity's handlers. inject
 * must run after the layout is set, because each lookup fails with its quoted description when the
 * id is absent. reset clears only the two view fields and leaves the click listeners attached.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class AccountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_account_balance, "field 'txtBalance'");
    target.txtBalance = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_recharge, "method 'onClickRecharge'");
    // The anonymous listener captures target, so the button keeps the activity reachable for as
    // long as the listener stays attached.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickRecharge(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_with_draw, "method 'onClickWithdraw'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickWithdraw(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_account_balance, "method 'onClickRecord'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClickRecord(p0);
      }
    });
  }

  public static void reset(AccountActivity target) {
    target.commonHeaderBar = null;
    target.txtBalance = null;
  }
}
