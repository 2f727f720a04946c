/*
 * Connects the result screen's continue button to onContinueClick. The lookup is required, so the
 * layout must contain btn_continue. reset has nothing to clear, because no field is bound.
 */
package co.landatec.apps.assistant.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

// Generated code from Butter Knife. Do not modify!
public class IdentityVerifyResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.user.activity.IdentityVerifyResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onContinueClick(
          );
        }
      });
  }

  public static void reset(co.landatec.apps.assistant.user.activity.IdentityVerifyResultActivity target) {
  }
}
