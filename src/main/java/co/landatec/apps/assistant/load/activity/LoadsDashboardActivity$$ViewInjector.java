/*
 * Fills the tab indicator, view pager and header bar fields of LoadsDashboardActivity from views
 * found by id in source, and clears them again in reset.
 */
package co.landatec.apps.assistant.load.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.deps.viewpagerindicator.TabPageIndicator;

public class LoadsDashboardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.LoadsDashboardActivity target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the layout lacks that id, so all
    // three ids must be present.
    view = finder.findRequiredView(source, R.id.indicator, "field 'tabPageIndicator'");
    target.tabPageIndicator = (TabPageIndicator) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
  }

  /**
   * Clearing the fields lets the released views be dropped after unbinding.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.LoadsDashboardActivity target) {
    target.tabPageIndicator = null;
    target.viewPager = null;
    target.commonHeaderBar = null;
  }
}
