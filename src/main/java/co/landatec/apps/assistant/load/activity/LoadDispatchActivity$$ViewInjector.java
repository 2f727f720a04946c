/*
 * Binds the views of LoadDispatchActivity's layout to its package-visible fields, and clears them
 * again. inject looks up each id through the Finder in the source and casts it to the field's
 * type. reset sets the same eighteen fields back to null. The activity calls ButterKnife.inject
 * right after setContentView, because the lookups need the inflated layout.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class LoadDispatchActivity$$ViewInjector {


  /**
   * findRequiredView throws when an id is missing from the source, and the quoted field
   * description goes into that error. A layout lacking any of these ids therefore fails during
   * injection rather than later with a null field. A view of the wrong class fails on the cast
   * that follows.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.LoadDispatchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.apply_list_view, "field 'applyList'");
    target.applyList = (ListView) view;
    view = finder.findRequiredView(source, R.id.txt_origin, "field 'origin'");
    target.origin = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_dest, "field 'dest'");
    target.dest = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_length, "field 'vehicleLength'");
    target.vehicleLength = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_type, "field 'vehicleType'");
    target.vehicleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_weight, "field 'loadWeight'");
    target.loadWeight = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_volume, "field 'loadVolume'");
    target.loadVolume = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_time_ago, "field 'ago'");
    target.ago = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'loading'");
    target.loading = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
    target.empty = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_load_status, "field 'loadStatus'");
    target.loadStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_receiver_count, "field 'vPushCount'");
    target.vPushCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.dispatch_tabs, "field 'dispatchTabs'");
    target.dispatchTabs = (RadioGroup) view;
    // The ids tab_rb_a and tab_rb_b are bound to driverTab and vehicleTab purely by id. Swapping
    // them in the layout swaps which button the activity labels as drivers and which as vehicles.
    view = finder.findRequiredView(source, R.id.tab_rb_a, "field 'driverTab'");
    target.driverTab = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tab_rb_b, "field 'vehicleTab'");
    target.vehicleTab = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.txt_load_desc, "field 'loadDesc'");
    target.loadDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.load_desc_container, "field 'loadDescContainer'");
    target.loadDescContainer = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, so the activity stops holding the views. Any code that
   * reads these fields after this sees null.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.LoadDispatchActivity target) {
    target.commonHeaderBar = null;
    target.applyList = null;
    target.origin = null;
    target.dest = null;
    target.vehicleLength = null;
    target.vehicleType = null;
    target.loadWeight = null;
    target.loadVolume = null;
    target.ago = null;
    target.loading = null;
    target.empty = null;
    target.loadStatus = null;
    target.vPushCount = null;
    target.dispatchTabs = null;
    target.driverTab = null;
    target.vehicleTab = null;
    target.loadDesc = null;
    target.loadDescContainer = null;
  }
}
