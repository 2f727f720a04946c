/*
 * Binds the composer screen's views to its fields and clears them again. inject looks up each view
 * by its resource id in the given source, casts it to the widget type of the matching
 * LoadComposerActivity field, and assigns it. reset sets the same thirteen fields back to null so
 * the activity stops holding its views.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class LoadComposerActivity$$ViewInjector {
  /**
   * Each lookup goes through the ButterKnife finder, which needs the view to exist. The
   * description string names the field, and an absent view is reported with it. The casts assume
   * the layout uses the matching widget classes.
   */
  public static void inject(ButterKnife.Finder finder, final LoadComposerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_from, "field 'from'");
    target.from = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_dest, "field 'dest'");
    target.dest = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_load_weight, "field 'weight'");
    target.weight = (EditText) view;
    view = finder.findRequiredView(source, R.id.text_load_volume, "field 'volume'");
    target.volume = (EditText) view;
    view = finder.findRequiredView(source, R.id.text_length, "field 'length'");
    target.length = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_vehicle_type, "field 'vehicleType'");
    target.vehicleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'publish'");
    target.publish = (Button) view;
    view = finder.findRequiredView(source, R.id.pick_up_date, "field 'pickUpDate'");
    target.pickUpDate = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.btn_today, "field 'today'");
    target.today = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_tomorrow, "field 'tomorrow'");
    target.tomorrow = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_after_tomorrow, "field 'afterTomorrow'");
    target.afterTomorrow = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.load_remark, "field 'loadMark'");
    target.loadMark = (EditText) view;
  }

  /**
   * Nulls exactly the fields that inject assigns. Call it only when the views are no longer used.
   */
  public static void reset(LoadComposerActivity target) {
    target.from = null;
    target.dest = null;
    target.weight = null;
    target.volume = null;
    target.length = null;
    target.vehicleType = null;
    target.back = null;
    target.publish = null;
    target.pickUpDate = null;
    target.today = null;
    target.tomorrow = null;
    target.afterTomorrow = null;
    target.loadMark = null;
  }
}
