/*
 * Binds RecordActivity's header bar and pull-to-refresh list to their views, failing with the
 * quoted description if either id is missing from the inflated layout; reset sets both fields back
 * to null.
 */
package co.landatec.apps.assistant.my.payment.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView;

public class RecordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.list_balances, "field 'listView'");
    target.listView = (PullToRefreshListView) view;
  }

  public static void reset(RecordActivity target) {
    target.commonHeaderBar = null;
    target.listView = null;
  }
}
