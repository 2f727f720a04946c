/*
 * Binds the load detail screen's views into LoadDetailActivity's package-private fields and clears
 * them again. inject looks up each view by resource id through ButterKnife's Finder and casts it
 * to the field's widget type. reset nulls the same eighteen fields, so the two methods must name
 * the same set. The activity calls ButterKnife.inject(this) right after setContentView, so every
 * id is already inflated when these lookups run.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class LoadDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is missing from the
   * source. A layout change that drops any of these ids therefore breaks the screen when it opens,
   * instead of leaving a null field. Each cast likewise fails if the view's widget class no longer
   * matches the field type.
   */
  public static void inject(ButterKnife.Finder finder, final LoadDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_origin, "field 'origin'");
    target.origin = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_dest, "field 'dest'");
    target.dest = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_time_ago, "field 'ago'");
    target.ago = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_applied_status, "field 'appliedStatus'");
    target.appliedStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_length, "field 'vehicleLength'");
    target.vehicleLength = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_type, "field 'vehicleType'");
    target.vehicleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_weight, "field 'loadWeight'");
    target.loadWeight = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_volume, "field 'loadVolume'");
    target.loadVolume = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'sendMsg'");
    target.sendMsg = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phoneCall'");
    target.phoneCall = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'share'");
    target.share = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_apply, "field 'apply'");
    target.apply = (Button) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_verified, "field 'verified'");
    target.verified = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_desc, "field 'loadDesc'");
    target.loadDesc = (TextView) view;
  }

  /**
   * Drops every reference set by inject so the activity no longer holds its views. A field added
   * to inject needs a matching line here.
   */
  public static void reset(LoadDetailActivity target) {
    target.commonHeaderBar = null;
    target.origin = null;
    target.dest = null;
    target.ago = null;
    target.appliedStatus = null;
    target.avatar = null;
    target.name = null;
    target.vehicleLength = null;
    target.vehicleType = null;
    target.loadWeight = null;
    target.loadVolume = null;
    target.sendMsg = null;
    target.phoneCall = null;
    target.share = null;
    target.apply = null;
    target.distance = null;
    target.verified = null;
    target.loadDesc = null;
  }
}
