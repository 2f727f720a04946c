/*
 * Binds the identity screen's views to IdentityActivity's fields and routes clicks on its two
 * buttons to the activity's handlers. inject looks up each view by id through the finder, casts it
 * to the field's type and stores it. reset clears those field references again. The finder call
 * throws when a view is absent, and the quoted text names the field or method the view was needed
 * for.
 */
package co.landatec.apps.assistant.main.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class IdentityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IdentityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_cardno, "field 'txtCardno'");
    target.txtCardno = (EditText) view;
    view = finder.findRequiredView(source, R.id.layout_result, "field 'layoutResult'");
    target.layoutResult = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_error, "field 'layoutError'");
    target.layoutError = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_error, "field 'txtError'");
    target.txtError = (TextView) view;
    // The query button is both stored in a field and given a listener, so this one lookup serves
    // both uses.
    view = finder.findRequiredView(source, R.id.btn_get_identity, "field 'btnGetIdentity' and method 'onBtnGetIdentityClick'");
    target.btnGetIdentity = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBtnGetIdentityClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_area, "field 'txtArea'");
    target.txtArea = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_sex, "field 'txtSex'");
    target.txtSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_birthday, "field 'txtBirthday'");
    target.txtBirthday = (TextView) view;
    // The back button is only wired to onBtnBackClick. No field holds it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBtnBackClick(p0);
        }
      });
  }
  public static void reset(IdentityActivity target) {
    target.txtCardno = null;
    target.layoutResult = null;
    target.layoutError = null;
    target.txtError = null;
    target.btnGetIdentity = null;
    target.txtArea = null;
    target.txtSex = null;
    target.txtBirthday = null;
  }
}
