/*
 * Binds the penalty screen's views to PenaltyActivity's fields and sends clicks on the city label,
 * the query button and the back button to the matching handlers. Each view is fetched by id
 * through the finder, which throws and names the quoted field or method when the view is missing.
 * The view is then cast to the field's declared type. reset sets every stored field back to null;
 * the back button has no field, so it is not among them.
 */
package co.landatec.apps.assistant.main.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class PenaltyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PenaltyActivity target, Object source) {
    View view;
    // The city label is clickable: a tap calls onTxtCityClick, which opens the city picker.
    view = finder.findRequiredView(source, R.id.txt_city, "field 'txtCity' and method 'onTxtCityClick'");
    target.txtCity = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The activity's handlers take no parameters, so the clicked view p0 is dropped here and
          // in the other two listeners.
          target.onTxtCityClick();
        }
      });
    view = finder.findRequiredView(source, R.id.keyword_container, "field 'keywordContainer'");
    target.keywordContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_box, "field 'searchBox'");
    target.searchBox = (LinearLayout) view;
    // Stored and wired in a single lookup, the same way as the city label.
    view = finder.findRequiredView(source, R.id.btn_get_penalty, "field 'btnGetPenalty' and method 'onBtnGetPenaltyClick'");
    target.btnGetPenalty = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBtnGetPenaltyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_plate_number, "field 'txtPlateNumber'");
    target.txtPlateNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_engineno, "field 'txtEngineno'");
    target.txtEngineno = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_classno, "field 'txtClassno'");
    target.txtClassno = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_registno, "field 'txtRegistno'");
    target.txtRegistno = (EditText) view;
    // The list is bound here even though PenaltyActivity keeps it out of sight until results
    // arrive.
    view = finder.findRequiredView(source, R.id.list_penalties, "field 'penaltiesListView'");
    target.penaltiesListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onBtnBackClick();
        }
      });
  }
  public static void reset(PenaltyActivity target) {
    target.txtCity = null;
    target.keywordContainer = null;
    target.searchBox = null;
    target.btnGetPenalty = null;
    target.txtPlateNumber = null;
    target.txtEngineno = null;
    target.txtClassno = null;
    target.txtRegistno = null;
    target.penaltiesListView = null;
    target.txtTitle = null;
  }
}
