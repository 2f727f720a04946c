/*
 * Binds the seven views that DepositCollectRequestActivity needs from its layout to that
 * activity's package-private fields, and clears them again. inject finds each view by id through
 * the ButterKnife finder and casts it to the type of its field. reset sets the same seven fields
 * back to null.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;

public class DepositCollectRequestActivity$$ViewInjector {
  /**
   * Each lookup passes a string naming the target field, so a required view that cannot be found
   * can be reported by field name. Two of the views are EditTexts whose text is read when the
   * request is sent.
   */
  public static void inject(ButterKnife.Finder finder, final DepositCollectRequestActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
    target.commonHeaderBar = (CommonHeaderBar) view;
    view = finder.findRequiredView(source, R.id.btn_receive_ok, "field 'receiveOK'");
    target.receiveOK = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'vName'");
    target.vName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'vPhone'");
    target.vPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_total_fee, "field 'vTotalFee'");
    target.vTotalFee = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'audioRecorderBtn'");
    target.audioRecorderBtn = (AudioRecorderBtn) view;
    view = finder.findRequiredView(source, R.id.message, "field 'vMessage'");
    target.vMessage = (EditText) view;
  }

  /**
   * After this runs, the fields stay null until inject is called again.
   */
  public static void reset(DepositCollectRequestActivity target) {
    target.commonHeaderBar = null;
    target.receiveOK = null;
    target.vName = null;
    target.vPhone = null;
    target.vTotalFee = null;
    target.audioRecorderBtn = null;
    target.vMessage = null;
  }
}
