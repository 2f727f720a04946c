/*
 * Looks up the eleven form views of the container load screen and stores each one on the matching
 * ContainerLoadAddActivity field. No click handlers are wired here; the activity attaches its own
 * listeners in onCreate after injection. reset sets the same eleven fields back to null.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class ContainerLoadAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.old.ContainerLoadAddActivity target, Object source) {
    View view;
    // The two navigation buttons get listeners in the activity's onCreate: previous leads to
    // showBackDialog, and next leads to validateForm followed by saveLoad.
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'btnPrev'");
    target.btnPrev = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = (android.widget.Button) view;
    // The activity's onClick opens city selection for the start and end rows.
    view = finder.findRequiredView(source, R.id.linear_start, "field 'linearstart'");
    target.linearstart = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_end, "field 'linearend'");
    target.linearend = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_pickup_date, "field 'textPickupDate'");
    target.textPickupDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_load_desc, "field 'textLoadDesc'");
    target.textLoadDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_deliver_date, "field 'textDeliverDate'");
    target.textDeliverDate = (android.widget.TextView) view;
    // textFrom and textDest are cast to EditText, so city names can be set by a picker or by
    // location. validateForm reads their text directly.
    view = finder.findRequiredView(source, R.id.text_from, "field 'textFrom'");
    target.textFrom = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.text_dest, "field 'textDest'");
    target.textDest = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.text_container_type, "field 'textContainerType'");
    target.textContainerType = (android.widget.TextView) view;
    // The id text_load_amount is bound to the field editLoadWeight. saveLoad parses its text as a
    // float.
    view = finder.findRequiredView(source, R.id.text_load_amount, "field 'editLoadWeight'");
    target.editLoadWeight = (android.widget.EditText) view;
  }

  /**
   * Clears exactly the fields inject assigned.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.old.ContainerLoadAddActivity target) {
    target.btnPrev = null;
    target.btnNext = null;
    target.linearstart = null;
    target.linearend = null;
    target.textPickupDate = null;
    target.textLoadDesc = null;
    target.textDeliverDate = null;
    target.textFrom = null;
    target.textDest = null;
    target.textContainerType = null;
    target.editLoadWeight = null;
  }
}
