/*
 * Binds ImageShowActivity's views when ButterKnife.inject(this) runs. It looks up the title text
 * and view pager by id into the activity's fields and makes the back button call back(); reset
 * sets the two fields back to null.
 */
package co.landatec.apps.lib.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

// Generated code from Butter Knife. Do not modify!
public class ImageShowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.lib.activity.ImageShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    // Looked up only to attach the listener; the view is not stored on the target.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0) {
        target.back();
      }
    });
  }

  public static void reset(co.landatec.apps.lib.activity.ImageShowActivity target) {
    target.textTitle = null;
    target.viewPager = null;
  }
}
