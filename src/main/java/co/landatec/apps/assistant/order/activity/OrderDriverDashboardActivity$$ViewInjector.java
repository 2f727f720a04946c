/*
 * Binds the dashboard activity's ten view fields to the views in its layout, and can clear them
 * again. `inject` looks up each id through the ButterKnife finder, which throws with the quoted
 * field description if the id is missing. It then casts the view to the field's type and stores it
 * on the target. `reset` sets the same ten fields back to null. `inject` needs the layout to be
 * set first, so `onCreate` calls `ButterKnife.inject(this)` right after `setContentView`.
 */
package co.landatec.apps.assistant.order.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.ui.MagicScrollView;
import co.landatec.apps.assistant.widget.ui.MagicTextFloatView;
import co.landatec.apps.assistant.widget.ui.MagicTextIntView;

public class OrderDriverDashboardActivity$$ViewInjector {
  /**
   * Lookups run in the order listed, so the first missing id stops the binding and leaves later
   * fields null. Each cast throws `ClassCastException` if the layout has a different view type at
   * that id, for example a non-`MagicScrollView` at `magic_scroll_view`.
   */
  public static void inject(ButterKnife.Finder finder, final OrderDriverDashboardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.driver_list_view, "field 'driver'");
    target.driver = (ListView) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'loading'");
    target.loading = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
    target.empty = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.last_cost, "field 'lastCost'");
    target.lastCost = (MagicTextFloatView) view;
    view = finder.findRequiredView(source, R.id.last_num, "field 'lastNum'");
    target.lastNum = (MagicTextIntView) view;
    view = finder.findRequiredView(source, R.id.total_cost, "field 'totalCost'");
    target.totalCost = (MagicTextFloatView) view;
    view = finder.findRequiredView(source, R.id.total_num, "field 'totalNum'");
    target.totalNum = (MagicTextIntView) view;
    view = finder.findRequiredView(source, R.id.magic_scroll_view, "field 'mScrollView'");
    target.mScrollView = (MagicScrollView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (LinearLayout) view;
  }

  /**
   * Nulls exactly the fields that `inject` assigned. After this call, any code that touches these
   * views gets a `NullPointerException`.
   */
  public static void reset(OrderDriverDashboardActivity target) {
    target.back = null;
    target.driver = null;
    target.loading = null;
    target.empty = null;
    target.lastCost = null;
    target.lastNum = null;
    target.totalCost = null;
    target.totalNum = null;
    target.mScrollView = null;
    target.mContainer = null;
  }
}
