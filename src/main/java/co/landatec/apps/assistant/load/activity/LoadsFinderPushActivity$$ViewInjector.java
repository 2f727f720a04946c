/*
 * Binds the activity's view fields to views found by id in the given source, and clears them
 * again. inject looks up each required view through the finder and casts it to the field's
 * declared type. reset sets the same eight fields to null so the activity no longer holds the
 * views. inject must run once the layout holding these ids is in place, which the activity does
 * right after setContentView.
 */
package co.landatec.apps.assistant.load.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class LoadsFinderPushActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.LoadsFinderPushActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure. Each cast below fails if the view in the layout has a different type.
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (co.landatec.apps.assistant.widget.custom.CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'myLoading'");
    target.myLoading = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'myEmpty'");
    target.myEmpty = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_publish_loads, "field 'radarListView'");
    target.radarListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.radar_filter, "field 'radarFilter'");
    target.radarFilter = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.btn_time, "field 'time'");
    target.time = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_match, "field 'match'");
    target.match = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.layout_notice, "field 'notice'");
    target.notice = (android.widget.RelativeLayout) view;
  }

  public static void reset(co.landatec.apps.assistant.load.activity.LoadsFinderPushActivity target) {
    target.commonHeaderBar = null;
    target.myLoading = null;
    target.myEmpty = null;
    target.radarListView = null;
    target.radarFilter = null;
    target.time = null;
    target.match = null;
    target.notice = null;
  }
}
