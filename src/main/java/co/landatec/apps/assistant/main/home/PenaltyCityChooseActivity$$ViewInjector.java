/*
 * Binds the province and city lists of PenaltyCityChooseActivity and wires its back button to
 * onBtnBackClick; reset later clears the two list fields.
 */
package co.landatec.apps.assistant.main.home;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class PenaltyCityChooseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PenaltyCityChooseActivity target, Object source) {
    View view;
    // findRequiredView gets a field description so a missing view can be reported by name; the
    // result is then cast directly to ListView, so the layout must use that type for this id.
    view = finder.findRequiredView(source, R.id.provinces, "field 'provincesListView'");
    target.provincesListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.cities, "field 'citiesListView'");
    target.citiesListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onBtnBackClick();
        }
      });
  }

  /**
   * Only the list fields are cleared; the back-button listener set in inject stays on its view.
   */
  public static void reset(PenaltyCityChooseActivity target) {
    target.provincesListView = null;
    target.citiesListView = null;
  }
}
