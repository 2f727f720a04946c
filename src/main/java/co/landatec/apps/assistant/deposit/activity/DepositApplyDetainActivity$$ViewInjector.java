/*
 * Wires the seven view fields of DepositApplyDetainActivity. inject looks up each view by id in
 * the given source and casts it to the field's type. reset sets the same fields back to null so
 * they no longer reference the views.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

// Generated code from Butter Knife. Do not modify!
public class DepositApplyDetainActivity$$ViewInjector {
  /**
   * The quoted string names the field and goes into Butter Knife's error when the id is not found
   * in the layout. A view of the wrong class fails at the cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final DepositApplyDetainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.reason_select, "field 'reason'");
    target.reason = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.reason_1, "field 'reason1'");
    target.reason1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.reason_2, "field 'reason2'");
    target.reason2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.edit_detain_fee, "field 'editDetainFee'");
    target.editDetainFee = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_apply_detain, "field 'applyDetain'");
    target.applyDetain = (Button) view;
    view = finder.findRequiredView(source, R.id.edit_reason_2, "field 'editReason2'");
    target.editReason2 = (EditText) view;
  }

  /**
   * Must clear exactly the fields that inject assigns; a field added to one method needs adding to
   * the other.
   */
  public static void reset(DepositApplyDetainActivity target) {
    target.commonHeaderBar = null;
    target.reason = null;
    target.reason1 = null;
    target.reason2 = null;
    target.editDetainFee = null;
    target.applyDetain = null;
    target.editReason2 = null;
  }
}
