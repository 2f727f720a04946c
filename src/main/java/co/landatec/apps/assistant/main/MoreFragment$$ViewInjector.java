/*
 * Binds MoreFragment's view fields to views found in a layout source, and clears them again.
 * inject looks up each id with findRequiredView and casts the result to the field's type. reset
 * sets the same twelve fields to null.
 */
package co.landatec.apps.assistant.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class MoreFragment$$ViewInjector {
  /**
   * In ButterKnife, findRequiredView fails when the id is missing, and the description string
   * names the field or fields in that error.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.main.MoreFragment target, Object source) {
    View view;
    // my_vehicle_layout is looked up once and assigned to both myVehicleLayout and myVehicle, so
    // both fields refer to the same view.
    view = finder.findRequiredView(source, R.id.my_vehicle_layout, "field 'myVehicleLayout' and field 'myVehicle'");
    target.myVehicleLayout = (RelativeLayout) view;
    target.myVehicle = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_phone, "field 'textPhone'");
    target.textPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_qr_code, "field 'btnQrCode'");
    target.btnQrCode = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.text_vehicle_status, "field 'textVehicleStatus'");
    target.textVehicleStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.relative_my, "field 'myProfile'");
    target.myProfile = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relative_set, "field 'mySet'");
    target.mySet = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_payment, "field 'myPayment'");
    target.myPayment = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.my_real_auth_layout, "field 'myRealAuth'");
    target.myRealAuth = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_verify_status, "field 'txtVerifyStatus'");
    target.txtVerifyStatus = (TextView) view;
  }

  /**
   * Every field that inject sets is set to null here.
   */
  public static void reset(co.landatec.apps.assistant.main.MoreFragment target) {
    target.myVehicleLayout = null;
    target.myVehicle = null;
    target.imgAvatar = null;
    target.textName = null;
    target.textPhone = null;
    target.btnQrCode = null;
    target.textVehicleStatus = null;
    target.myProfile = null;
    target.mySet = null;
    target.myPayment = null;
    target.myRealAuth = null;
    target.txtVerifyStatus = null;
  }
}
