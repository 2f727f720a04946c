/*
 * Binds the views of LoadsFinderActivity's layout to its package-visible fields, and later unbinds
 * them. inject resolves each id through the finder against source, casts the view to the field's
 * declared type and assigns it. reset nulls the same fifteen fields again.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class LoadsFinderActivity$$ViewInjector {
  /**
   * Every lookup is required: ButterKnife's findRequiredView fails with the given field
   * description when the id is missing from source. A view of another class fails the cast that
   * follows. So the layout must hold all fifteen ids, each with a matching view type.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.LoadsFinderActivity target, Object source) {
    View view;
    // The third argument only names the field in the failure message; it plays no part in finding
    // the view.
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (co.landatec.apps.assistant.widget.custom.CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_from, "field 'from'");
    target.from = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_dest, "field 'dest'");
    target.dest = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_filter, "field 'filter'");
    target.filter = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_length, "field 'vehicleLength'");
    target.vehicleLength = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_type, "field 'vehicleType'");
    target.vehicleType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.filter_layout, "field 'filterLayout'");
    target.filterLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_filter_card_ok, "field 'filterCardOk'");
    target.filterCardOk = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.grid_vehicle_type, "field 'gridVehicleType'");
    target.gridVehicleType = (co.landatec.apps.assistant.widget.ui.ScrollGridView) view;
    view = finder.findRequiredView(source, R.id.grid_length_type, "field 'gridVehicleLength'");
    target.gridVehicleLength = (co.landatec.apps.assistant.widget.ui.ScrollGridView) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'myLoading'");
    target.myLoading = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'myEmpty'");
    target.myEmpty = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.filters, "field 'filters'");
    target.filters = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.filter_remove, "field 'filterRemove'");
    target.filterRemove = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_publish_loads, "field 'pullToRefreshPublishLoadsListView'");
    target.pullToRefreshPublishLoadsListView = (co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView) view;
  }

  /**
   * Nulls every field that inject set, dropping the activity's references to those views; nothing
   * is looked up here, so the finder and source are not needed.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.LoadsFinderActivity target) {
    target.commonHeaderBar = null;
    target.from = null;
    target.dest = null;
    target.filter = null;
    target.vehicleLength = null;
    target.vehicleType = null;
    target.filterLayout = null;
    target.filterCardOk = null;
    target.gridVehicleType = null;
    target.gridVehicleLength = null;
    target.myLoading = null;
    target.myEmpty = null;
    target.filters = null;
    target.filterRemove = null;
    target.pullToRefreshPublishLoadsListView = null;
  }
}
