/*
 * Binds the detail activity's nineteen view fields to views in its layout, and releases them
 * again. inject resolves each field by resource id with a required lookup through the finder and
 * casts it to the field's type. The bound views include the header bar and the clickable layouts
 * that the activity attaches listeners to. reset sets the same nineteen fields to null. The
 * activity's binding runs after setContentView, because every lookup expects its view to exist.
 */
package co.landatec.apps.assistant.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class OrderDispatcherDetailActivity$$ViewInjector {
  /**
   * Each cast assumes the view with that id has the field's type, and a view of any other type
   * fails at the cast. For example, the view with id loading_layout must be a TextView, since it
   * is cast to one even though its id says layout.
   */
  public static void inject(ButterKnife.Finder finder, final OrderDispatcherDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.collect_btn, "field 'collect'");
    target.collect = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_origin, "field 'origin'");
    target.origin = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_dest, "field 'dest'");
    target.dest = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_desc, "field 'loadDesc'");
    target.loadDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phone'");
    target.phone = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'sendMsg'");
    target.sendMsg = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_time_ago, "field 'timeAgo'");
    target.timeAgo = (TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_type_img, "field 'vehicleTypeImg'");
    target.vehicleTypeImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_plate_number, "field 'plateNumber'");
    target.plateNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_desc, "field 'vehicleDesc'");
    target.vehicleDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.label_order_number, "field 'orderNumber'");
    target.orderNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.deposit_layout, "field 'deposit'");
    target.deposit = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loading'");
    target.loading = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'content'");
    target.content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_carrier, "field 'carrier'");
    target.carrier = (LinearLayout) view;
  }

  /**
   * The release counterpart to inject: it sets the same nineteen fields to null so the activity no
   * longer references those views.
   */
  public static void reset(OrderDispatcherDetailActivity target) {
    target.commonHeaderBar = null;
    target.collect = null;
    target.origin = null;
    target.dest = null;
    target.loadDesc = null;
    target.avatar = null;
    target.name = null;
    target.phone = null;
    target.sendMsg = null;
    target.timeAgo = null;
    target.vehicleTypeImg = null;
    target.plateNumber = null;
    target.vehicleDesc = null;
    target.price = null;
    target.orderNumber = null;
    target.deposit = null;
    target.loading = null;
    target.content = null;
    target.carrier = null;
  }
}
