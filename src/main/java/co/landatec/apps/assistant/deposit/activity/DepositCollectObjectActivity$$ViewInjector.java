/*
 * Binds the four views that DepositCollectObjectActivity needs from its layout to that activity's
 * package-private fields, and clears them again. inject looks each view up by id through the
 * ButterKnife finder and casts it to the field's declared type. reset sets the same four fields
 * back to null.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.ui.PinnedSectionListView;

public class DepositCollectObjectActivity$$ViewInjector {
  /**
   * Each lookup passes a string naming the target field, so a required view that cannot be found
   * can be reported by field name.
   */
  public static void inject(ButterKnife.Finder finder, final DepositCollectObjectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.objects, "field 'objects'");
    target.objects = (PinnedSectionListView) view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'search'");
    target.search = (ImageButton) view;
  }

  /**
   * After this runs, the fields stay null until inject is called again.
   */
  public static void reset(DepositCollectObjectActivity target) {
    target.commonHeaderBar = null;
    target.objects = null;
    target.editPhone = null;
    target.search = null;
  }
}
