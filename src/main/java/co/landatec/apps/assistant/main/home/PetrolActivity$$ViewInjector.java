/*
 * Binds PetrolActivity's pull-to-refresh station list and wires its back button to onBtnBackClick,
 * passing the clicked view along. reset clears only the list field.
 */
package co.landatec.apps.assistant.main.home;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.lib.deps.pulltorefresh.PullToRefreshListView;

public class PetrolActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PetrolActivity target, Object source) {
    View view;
    // The view is cast directly to PullToRefreshListView, so the layout must declare that type for
    // this id.
    view = finder.findRequiredView(source, R.id.list_petrols, "field 'listView'");
    target.listView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onBtnBackClick(p0);
        }
      });
  }

  public static void reset(PetrolActivity target) {
    target.listView = null;
  }
}
