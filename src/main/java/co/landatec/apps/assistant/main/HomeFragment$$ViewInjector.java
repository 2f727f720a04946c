/*
 * Binds a HomeFragment's view fields and click handlers to views found in a layout, then clears
 * those fields again. inject looks up each view by resource ID through the given
 * ButterKnife.Finder, casts it to the field's type and assigns it on the target. It also attaches
 * listeners that forward three button clicks to fragment methods. reset undoes only the field
 * assignments.
 */
package co.landatec.apps.assistant.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewInjector {
  /**
   * The string passed with each required lookup names the field or method being bound, so a failed
   * lookup can say which binding lacked its view. source is whatever object the finder searches,
   * so one method serves any container the finder supports.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    // One local is reused for every lookup. Each value is used straight away, by a cast or by
    // setOnClickListener, before the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.img_circle_avatar, "field 'imgAvatar'");
    target.imgAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_user_name, "field 'txtUserName'");
    target.txtUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_plate_number, "field 'txtPlateNumber'");
    target.txtPlateNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action_scan, "field 'btnActionScan'");
    target.btnActionScan = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
    target.layoutUser = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_unread, "field 'unread'");
    target.unread = (TextView) view;
    view = finder.findRequiredView(source, R.id.d1, "field 'd1'");
    target.d1 = (Button) view;
    view = finder.findRequiredView(source, R.id.d2, "field 'd2'");
    target.d2 = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_home_order, "field 'btnOrder'");
    target.btnOrder = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_home_deposit, "field 'btnDeposit'");
    target.btnDeposit = (Button) view;
    view = finder.findRequiredView(source, R.id.lay_network_notice, "field 'layNetworkNotice'");
    target.layNetworkNotice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_notice, "field 'noticeTextView'");
    target.noticeTextView = (TextView) view;
    // This is the only optional lookup. If the layout has no such view, layoutBindVehicle is set
    // to null instead of failing, so fragment code must null-check it.
    view = finder.findOptionalView(source, R.id.layout_bind_vehicle);
    target.layoutBindVehicle = (LinearLayout) view;
    // These three buttons get no field. Each listener keeps the final target and hands the clicked
    // view to the matching fragment method.
    view = finder.findRequiredView(source, R.id.btn_identity, "method 'onBtnIdentityClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBtnIdentityClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_penalty, "method 'onBtnPenaltyClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBtnPenaltyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_petrol, "method 'onBtnPetrolClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBtnPetrolClick(p0);
        }
      });
  }

  /**
   * Nulls the thirteen fields that inject assigns, including the optional one. The three click
   * listeners are not removed and stay on their views.
   */
  public static void reset(HomeFragment target) {
    target.imgAvatar = null;
    target.txtUserName = null;
    target.txtPlateNumber = null;
    target.btnActionScan = null;
    target.layoutUser = null;
    target.unread = null;
    target.d1 = null;
    target.d2 = null;
    target.btnOrder = null;
    target.btnDeposit = null;
    target.layNetworkNotice = null;
    target.noticeTextView = null;
    target.layoutBindVehicle = null;
  }
}
