/*
 * Binds the launcher screen's views to its fields. inject looks up the phone field, the launch
 * button and the guide layout as required views, casts each one to its field type and sends the
 * button's clicks to openAccount. reset clears the three fields so the activity no longer holds
 * the views.
 */
package co.landatec.apps.assistant.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class LauncherActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.main.activity.LauncherActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_login_phone, "field 'editPhoneNumber'");
    target.editPhoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.LoginBtn, "field 'btnLaunch' and method 'openAccount'");
    target.btnLaunch = (Button) view;
    // The anonymous listener captures target, so every click calls openAccount on that activity;
    // reset does not remove this listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.openAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_app_guide, "field 'layoutAppGuide'");
    target.layoutAppGuide = (RelativeLayout) view;
  }
  public static void reset(co.landatec.apps.assistant.main.activity.LauncherActivity target) {
    target.editPhoneNumber = null;
    target.btnLaunch = null;
    target.layoutAppGuide = null;
  }
}
