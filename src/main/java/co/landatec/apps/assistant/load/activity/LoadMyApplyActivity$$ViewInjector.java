/*
 * Fills the header bar, list, loading text and empty layout fields of LoadMyApplyActivity from
 * views looked up by id in source, and clears them again in reset.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class LoadMyApplyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.LoadMyApplyActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so each of these ids must exist there.
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.myApplies, "field 'myApplies'");
    target.myApplies = (ListView) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'myLoading'");
    target.myLoading = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'myEmpty'");
    target.myEmpty = (LinearLayout) view;
  }

  /**
   * Nulling the fields stops the activity from holding these views after they are released.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.LoadMyApplyActivity target) {
    target.commonHeaderBar = null;
    target.myApplies = null;
    target.myLoading = null;
    target.myEmpty = null;
  }
}
