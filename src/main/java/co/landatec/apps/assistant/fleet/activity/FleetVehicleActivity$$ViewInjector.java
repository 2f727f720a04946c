/*
 * Binds the FleetVehicleActivity's back button, plate-number text and detail container from the
 * given source. It routes back-button clicks to the activity's back method, and reset clears those
 * three references again.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class FleetVehicleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FleetVehicleActivity target, Object source) {
    View view;
    // The description string names both the field and the method this view serves, so a missing
    // view can be reported against both.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back' and method 'back'");
    target.back = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.back();
        }
      });
    target.textPlateNumber = (TextView) finder.findRequiredView(source, R.id.text_plate_number, "field 'textPlateNumber'");
    target.container = (RelativeLayout) finder.findRequiredView(source, R.id.info_detail_container, "field 'container'");
  }

  /**
   * Only the references are nulled; the click listener already set on the back button stays
   * attached to that view.
   */
  public static void reset(FleetVehicleActivity target) {
    target.back = null;
    target.textPlateNumber = null;
    target.container = null;
  }
}
