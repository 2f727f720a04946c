/*
 * Binds the views of the identity verification screen to the activity's fields and clears them
 * again. inject looks up each view by resource id and casts it to the field's widget type. It must
 * run after the activity's layout is set, because every lookup is required and the quoted field
 * name is what a missing id is reported under. reset is the reverse step: it nulls each reference
 * that inject assigned.
 */
package co.landatec.apps.assistant.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

// Generated code from Butter Knife. Do not modify!
public class IdentityVerifyActivity$$ViewInjector {
  /**
   * Assigns all seventeen fields in the order the activity declares them. Each cast assumes the
   * view under that id has the field's type, so changing a widget type in the layout without
   * changing the field makes the cast throw here at injection time.
   */
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.user.activity.IdentityVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (co.landatec.apps.assistant.widget.custom.CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.id_card_layout, "field 'idCardLayout'");
    target.idCardLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.driver_license_layout, "field 'driverLicenseLayout'");
    target.driverLicenseLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.vehicle_license_layout, "field 'vehicleLicenseLayout'");
    target.vehicleLicenseLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.vehicle_pic_layout, "field 'vehiclePicLayout'");
    target.vehiclePicLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.business_lic_layout, "field 'businessLicLayout'");
    target.businessLicLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'avatar'");
    target.avatar = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_id_card, "field 'idCard'");
    target.idCard = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_driver_license, "field 'driverLicense'");
    target.driverLicense = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_vehicle_license, "field 'vehicleLicense'");
    target.vehicleLicense = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_vehicle, "field 'imgVehicle'");
    target.imgVehicle = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.img_business_lic, "field 'imgBusinessLic'");
    target.imgBusinessLic = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.verify_process_layout, "field 'verifyProcessLayout'");
    target.verifyProcessLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.verify_success_layout, "field 'verifySuccessLayout'");
    target.verifySuccessLayout = (android.widget.RelativeLayout) view;
    // verifyFailedLayout is the one status panel cast to LinearLayout; the process and success
    // panels are RelativeLayout, and the casts must match the activity's field types.
    view = finder.findRequiredView(source, R.id.verify_failed_layout, "field 'verifyFailedLayout'");
    target.verifyFailedLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields inject set and nothing more, so click listeners already placed on
   * those views are not removed here.
   */
  public static void reset(co.landatec.apps.assistant.user.activity.IdentityVerifyActivity target) {
    target.commonHeaderBar = null;
    target.avatarLayout = null;
    target.idCardLayout = null;
    target.driverLicenseLayout = null;
    target.vehicleLicenseLayout = null;
    target.vehiclePicLayout = null;
    target.businessLicLayout = null;
    target.avatar = null;
    target.idCard = null;
    target.driverLicense = null;
    target.vehicleLicense = null;
    target.imgVehicle = null;
    target.imgBusinessLic = null;
    target.verifyProcessLayout = null;
    target.verifySuccessLayout = null;
    target.verifyFailedLayout = null;
    target.txtTitle = null;
  }
}
