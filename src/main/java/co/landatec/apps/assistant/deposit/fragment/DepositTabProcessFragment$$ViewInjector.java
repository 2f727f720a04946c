/*
 * Binds the processing fragment's list, empty-state and loading views from a layout source, and
 * clears those references again.
 */
package co.landatec.apps.assistant.deposit.fragment;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DepositTabProcessFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.fragment.DepositTabProcessFragment target, Object source) {
    View view;
    // Each lookup is required and each cast assumes the layout's widget class; the header labels
    // are not bound here, because they live in a separately inflated view.
    view = finder.findRequiredView(source, R.id.trades, "field 'trades'");
    target.trades = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
    target.empty = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'loading'");
    target.loading = (android.widget.TextView) view;
  }

  public static void reset(co.landatec.apps.assistant.deposit.fragment.DepositTabProcessFragment target) {
    // Drops the view references so the fragment holds none once its views are gone.
    target.trades = null;
    target.empty = null;
    target.loading = null;
  }
}
