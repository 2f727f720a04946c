/*
 * Binds each view field of LoadRadarActivity to the view with the matching layout id, found
 * through ButterKnife's Finder in the given source, and casts it to the field's declared type.
 * reset sets the same fields back to null, so the activity stops holding those views. inject needs
 * the layout to be in place already, which is why LoadRadarActivity calls ButterKnife.inject right
 * after setContentView.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class LoadRadarActivity$$ViewInjector {
  /**
   * Each lookup is a required one. The quoted third argument names the field in the error raised
   * when the id is absent from the source. The cast that follows fails if the layout uses a
   * different view class for that id.
   */
  public static void inject(ButterKnife.Finder finder, final LoadRadarActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_origin, "field 'vOrigin'");
    target.vOrigin = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_destination, "field 'vDestination'");
    target.vDestination = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_today, "field 'vToday'");
    target.vToday = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_tomorrow, "field 'vTomorrow'");
    target.vTomorrow = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_after_tomorrow, "field 'vAfterTomorrow'");
    target.vAfterTomorrow = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_start, "field 'vStart'");
    target.vStart = (Button) view;
    // The list field is bound to the quick_return_view id, not to an id derived from its own name.
    // A layout change must keep that id on a ListView.
    view = finder.findRequiredView(source, R.id.quick_return_view, "field 'radarListView'");
    target.radarListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.radar_default, "field 'radarDefaultBar'");
    target.radarDefaultBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_radar_sort, "field 'radarSort'");
    target.radarSort = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_city, "field 'currentCity'");
    target.currentCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_radar_on, "field 'radarOn'");
    target.radarOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.radar_process, "field 'radarProcessBar'");
    target.radarProcessBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_radar_process_close, "field 'radarProcessClose'");
    target.radarProcessClose = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'myLoading'");
    target.myLoading = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'myEmpty'");
    target.myEmpty = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_content, "field 'myContent'");
    target.myContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_radar_process_desc, "field 'radarProcessDesc'");
    target.radarProcessDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_sort, "field 'btnSort'");
    target.btnSort = (ImageButton) view;
  }

  /**
   * Clears exactly the fields that inject sets. After this, any access to those views through the
   * activity sees null until inject runs again.
   */
  public static void reset(LoadRadarActivity target) {
    target.commonHeaderBar = null;
    target.vOrigin = null;
    target.vDestination = null;
    target.vToday = null;
    target.vTomorrow = null;
    target.vAfterTomorrow = null;
    target.vStart = null;
    target.radarListView = null;
    target.radarDefaultBar = null;
    target.radarSort = null;
    target.currentCity = null;
    target.radarOn = null;
    target.radarProcessBar = null;
    target.radarProcessClose = null;
    target.myLoading = null;
    target.myEmpty = null;
    target.myContent = null;
    target.radarProcessDesc = null;
    target.btnSort = null;
  }
}
