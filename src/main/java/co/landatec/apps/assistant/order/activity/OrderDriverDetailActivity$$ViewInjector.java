/*
 * Binds the driver order-detail activity's seventeen view fields to views in its layout, and can
 * clear them again. `inject` asks the ButterKnife finder for each required id, which throws with
 * the quoted field description if the id is absent. It casts the view to the field's type and
 * assigns it to the target. `reset` nulls the same seventeen fields. `inject` must follow
 * `setContentView`, as in the activity's `onCreate`, or none of the ids can be found.
 */
package co.landatec.apps.assistant.order.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class OrderDriverDetailActivity$$ViewInjector {
  /**
   * Bindings run top to bottom, so a missing or wrongly typed view stops the method and leaves
   * every later field null.
   */
  public static void inject(ButterKnife.Finder finder, final OrderDriverDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_origin, "field 'origin'");
    target.origin = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_dest, "field 'dest'");
    target.dest = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_load_distance, "field 'loadDistance'");
    target.loadDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'name'");
    target.name = (TextView) view;
    // The field names differ from the ids here (`btn_phone_call` goes to `phone`, `btn_send_msg`
    // to `sendMsg`). The activity's click handler switches on these ids.
    view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phone'");
    target.phone = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'sendMsg'");
    target.sendMsg = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_time_ago, "field 'timeAgo'");
    target.timeAgo = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_load, "field 'vehicleLoad'");
    target.vehicleLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_vehicle_volume, "field 'vehicleVolume'");
    target.vehicleVolume = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.label_order_number, "field 'orderNumber'");
    target.orderNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_order_deposit_status, "field 'orderDepositStatus'");
    target.orderDepositStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.deposit_layout, "field 'depositLayout'");
    target.depositLayout = (LinearLayout) view;
    // The id `loading_layout` is stored in a `TextView` field, so the layout must put a `TextView`
    // or a subclass at that id, or the cast throws.
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loading'");
    target.loading = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'content'");
    target.content = (LinearLayout) view;
  }

  /**
   * Clears every field that `inject` set. Any later view access through these fields throws
   * `NullPointerException`.
   */
  public static void reset(OrderDriverDetailActivity target) {
    target.commonHeaderBar = null;
    target.origin = null;
    target.dest = null;
    target.loadDistance = null;
    target.avatar = null;
    target.name = null;
    target.phone = null;
    target.sendMsg = null;
    target.timeAgo = null;
    target.vehicleLoad = null;
    target.vehicleVolume = null;
    target.price = null;
    target.orderNumber = null;
    target.orderDepositStatus = null;
    target.depositLayout = null;
    target.loading = null;
    target.content = null;
  }
}
