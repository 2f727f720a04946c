/*
 * Binds the FleetVehicleSearchActivity's back button, search field, driver list and empty-state
 * layout, and connects each interactive view to its handler. Back-button clicks call prev, every
 * text change in the search field calls search, and list item clicks call driverItemOnClick with
 * the clicked position. reset drops all four view references.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.ClearEditText;

public class FleetVehicleSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FleetVehicleSearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prev_btn, "field 'prev' and method 'prev'");
    target.prev = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.prev();
        }
      });
    // The one view variable is reused for each binding, so every listener is attached before the
    // variable is reassigned to the next view.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = (ClearEditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void afterTextChanged(Editable p0) {
        }

        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        // Only onTextChanged forwards, so search runs once per text change, including a change
        // that leaves the field empty.
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.search();
        }
      });
    view = finder.findRequiredView(source, R.id.drivers, "field 'drivers' and method 'driverItemOnClick'");
    target.drivers = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the position is passed on; the row view and id are dropped, so the activity
          // indexes its own contact list.
          target.driverItemOnClick(p2);
        }
      });
    target.empty = (LinearLayout) finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
  }

  public static void reset(FleetVehicleSearchActivity target) {
    target.prev = null;
    target.search = null;
    target.drivers = null;
    target.empty = null;
  }
}
