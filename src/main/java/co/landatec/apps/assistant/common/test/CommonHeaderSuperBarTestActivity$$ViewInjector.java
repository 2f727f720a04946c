/*
 * Binds the four header bars of CommonHeaderSuperBarTestActivity from a view source into the
 * activity's fields, and nulls those fields again on reset.
 */
package co.landatec.apps.assistant.common.test;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderSuperBar;

public class CommonHeaderSuperBarTestActivity$$ViewInjector {
  /**
   * Each id is looked up through ButterKnife's finder. findRequiredView fails when the view is
   * missing and uses the quoted field label in the error. The result is then cast to
   * CommonHeaderSuperBar.
   */
  public static void inject(ButterKnife.Finder finder, CommonHeaderSuperBarTestActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar_01, "field 'h1'");
    target.h1 = (CommonHeaderSuperBar) view;
    view = finder.findRequiredView(source, R.id.common_header_bar_02, "field 'h2'");
    target.h2 = (CommonHeaderSuperBar) view;
    view = finder.findRequiredView(source, R.id.common_header_bar_03, "field 'h3'");
    target.h3 = (CommonHeaderSuperBar) view;
    view = finder.findRequiredView(source, R.id.common_header_bar_04, "field 'h4'");
    target.h4 = (CommonHeaderSuperBar) view;
  }

  /**
   * Drops the activity's references to the four bars so the views are no longer held after the
   * target is reset.
   */
  public static void reset(CommonHeaderSuperBarTestActivity target) {
    target.h1 = null;
    target.h2 = null;
    target.h3 = null;
    target.h4 = null;
  }
}
