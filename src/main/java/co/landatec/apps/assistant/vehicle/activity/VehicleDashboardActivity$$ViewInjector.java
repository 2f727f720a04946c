/*
 * Connects the vehicle dashboard activity's view fields to views found in a layout source, and
 * clears them again. inject looks up each id through the ButterKnife Finder, which treats a
 * missing view as an error. Each found view is cast to the widget type of its field. reset sets
 * the same fields back to null. The ids here mirror the @InjectView annotations on
 * VehicleDashboardActivity, so the two lists must change together.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

import com.baidu.mapapi.map.MapView;

public class VehicleDashboardActivity$$ViewInjector {
  /**
   * The Finder decides how source is searched for each id. The string argument only names the
   * field, for use in the failure message when a view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity target, Object source) {
    View view;
    // Each cast must match the field's declared type in the activity, otherwise inject fails with
    // a ClassCastException.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_vehicle_type, "field 'vehicleType'");
    target.vehicleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_vehicle_length, "field 'vehicleLength'");
    target.vehicleLength = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_vehicle_capacity, "field 'vehicleCapacity'");
    target.vehicleCapacity = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_driver_name, "field 'driverName'");
    target.driverName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'phone'");
    target.phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_address, "field 'address'");
    target.address = (TextView) view;
    // The location-date text view is bound to the field named ago.
    view = finder.findRequiredView(source, R.id.txt_location_date, "field 'ago'");
    target.ago = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_location, "field 'locationBtn'");
    target.locationBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_history, "field 'historyBtn'");
    target.historyBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'sendBtn'");
    target.sendBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_join_fleet, "field 'joinFleetBtn'");
    target.joinFleetBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.layout_location_tools, "field 'layoutLocationTools'");
    target.layoutLocationTools = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_join_fleet, "field 'layoutJoinFleet'");
    target.layoutJoinFleet = (LinearLayout) view;
    // The map view is bound the same way as the plain widgets; its lifecycle calls are made by the
    // activity.
    view = finder.findRequiredView(source, R.id.map_view_vehicle_location, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'menu'");
    target.menu = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phoneCall'");
    target.phoneCall = (ImageButton) view;
  }

  /**
   * Nulls every field that inject assigned, so the target keeps no view references after reset.
   */
  public static void reset(co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity target) {
    target.title = null;
    target.vehicleType = null;
    target.vehicleLength = null;
    target.vehicleCapacity = null;
    target.avatar = null;
    target.driverName = null;
    target.phone = null;
    target.address = null;
    target.ago = null;
    target.locationBtn = null;
    target.historyBtn = null;
    target.back = null;
    target.sendBtn = null;
    target.joinFleetBtn = null;
    target.layoutLocationTools = null;
    target.layoutJoinFleet = null;
    target.mapView = null;
    target.menu = null;
    target.phoneCall = null;
  }
}
