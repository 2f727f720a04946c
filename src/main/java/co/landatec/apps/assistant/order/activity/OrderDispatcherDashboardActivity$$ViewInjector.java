/*
 * Binds the dashboard activity's view fields to views in its layout, and clears them again. inject
 * looks up each view by its resource id through the finder and casts it to the field's declared
 * type. reset sets the same ten fields to null so the activity stops holding those views. inject
 * must run after the layout is in place, because every lookup is a required one.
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

public class OrderDispatcherDashboardActivity$$ViewInjector {
  /**
   * source is whatever the finder searches, here the activity itself. Each lookup gets a
   * description naming the target field, which the finder can put in its message when an id has no
   * view in source.
   */
  public static void inject(ButterKnife.Finder finder, final OrderDispatcherDashboardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.dispatcher_list_view, "field 'dispatcher'");
    target.dispatcher = (ListView) view;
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
   * Clears every field that inject assigned, in the same order, so each binding has a matching
   * release.
   */
  public static void reset(OrderDispatcherDashboardActivity target) {
    target.back = null;
    target.dispatcher = null;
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
