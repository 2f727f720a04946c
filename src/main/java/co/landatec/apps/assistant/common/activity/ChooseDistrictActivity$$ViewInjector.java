/*
 * Binds the district chooser's seven view fields to views found by resource id in the given
 * source, and clears them again. inject looks up each view with findRequiredView, whose
 * description string names the field if the view is missing, then casts it to the field's widget
 * type. reset nulls the same fields so the activity no longer holds the views.
 */
package co.landatec.apps.assistant.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class ChooseDistrictActivity$$ViewInjector {
  /**
   * Each cast must match the widget type in the layout, or inject throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.common.activity.ChooseDistrictActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.provinces, "field 'provinces'");
    target.provinces = (ListView) view;
    view = finder.findRequiredView(source, R.id.cities, "field 'cities'");
    target.cities = (ListView) view;
    view = finder.findRequiredView(source, R.id.towns, "field 'towns'");
    target.towns = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'sure'");
    target.sure = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_address_display, "field 'addressDisplay'");
    target.addressDisplay = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_china, "field 'layoutChina'");
    target.layoutChina = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject sets.
   */
  public static void reset(co.landatec.apps.assistant.common.activity.ChooseDistrictActivity target) {
    target.btnBack = null;
    target.provinces = null;
    target.cities = null;
    target.towns = null;
    target.sure = null;
    target.addressDisplay = null;
    target.layoutChina = null;
  }
}
