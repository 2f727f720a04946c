/*
 * Binds the four views that PublishOnProcessingFragment uses and clears them again. inject finds
 * each id in the source through the ButterKnife finder, casts the view to the field's type and
 * assigns it, and the quoted name appears in ButterKnife's error if the view is absent. reset sets
 * those four fields back to null.
 */
package co.landatec.apps.assistant.load.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.ui.RefreshableListView;

public class PublishOnProcessingFragment$$ViewInjector {
  /**
   * Each cast requires the layout's widget for that id to match the field type, or binding throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PublishOnProcessingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshable_list_view, "field 'refreshableListView'");
    target.refreshableListView = (RefreshableListView) view;
    view = finder.findRequiredView(source, R.id.my_loads, "field 'myLoads'");
    target.myLoads = (ListView) view;
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'myLoading'");
    target.myLoading = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'myEmpty'");
    target.myEmpty = (LinearLayout) view;
  }

  /**
   * Clears the same four fields that inject sets, so the target drops its references to the views.
   */
  public static void reset(PublishOnProcessingFragment target) {
    target.refreshableListView = null;
    target.myLoads = null;
    target.myLoading = null;
    target.myEmpty = null;
  }
}
