/*
 * Binds the driver-info screen's five view fields to views found by resource id in the given
 * source, and clears them again. inject looks up each view with findRequiredView and casts it to
 * the field's type, including the custom CommonHeaderBar; reset nulls the same fields so the
 * activity no longer holds the views.
 */
package co.landatec.apps.assistant.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DriverInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.common.activity.DriverInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'phone'");
    target.phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_btn, "field 'send'");
    target.send = (Button) view;
  }

  /**
   * Clears exactly the fields that inject sets.
   */
  public static void reset(co.landatec.apps.assistant.common.activity.DriverInfoActivity target) {
    target.commonHeaderBar = null;
    target.avatar = null;
    target.name = null;
    target.phone = null;
    target.send = null;
  }
}
