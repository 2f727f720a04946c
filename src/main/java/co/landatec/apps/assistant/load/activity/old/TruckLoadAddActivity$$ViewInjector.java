/*
 * Binds TruckLoadAddActivity's view fields to the views with the matching ids, in ButterKnife's
 * injector form. inject looks up each id in source through the finder and casts the view to the
 * field's type. reset sets the same fields back to null. inject needs the layout to be in place,
 * which TruckLoadAddActivity's onCreate ensures by calling ButterKnife.inject after
 * setContentView.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class TruckLoadAddActivity$$ViewInjector {
    /**
     * source is the object the finder searches, which is the activity itself when called through
     * ButterKnife.inject(this). The quoted description names the field in ButterKnife's error when
     * a required view is missing, and each cast throws ClassCastException if the layout's view has
     * another type, for example if text_from is not an EditText.
     */
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.old.TruckLoadAddActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_previous, "field 'btnPrev'");
        target.btnPrev = (Button) view;

        view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
        target.btnNext = (Button) view;

        view = finder.findRequiredView(source, R.id.linear_start, "field 'linearstart'");
        target.linearstart = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.linear_end, "field 'linearend'");
        target.linearend = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.linearcartype, "field 'linearcartype'");
        target.linearcartype = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.linear_detial, "field 'lineardetial'");
        target.lineardetial = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.linear_endtime, "field 'linearendtime'");
        target.linearendtime = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.text_load_desc, "field 'textDetial'");
        target.textDetial = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_vehicle_type, "field 'textCarType'");
        target.textCarType = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_vlength, "field 'textCarLength'");
        target.textCarLength = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_pickup_date, "field 'textPickupDate'");
        target.textPickupDate = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_deliver_date, "field 'textDeliverDate'");
        target.textDeliverDate = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_from, "field 'textFrom'");
        target.textFrom = (EditText) view;

        view = finder.findRequiredView(source, R.id.text_dest, "field 'textDest'");
        target.textDest = (EditText) view;

        view = finder.findRequiredView(source, R.id.text_load_amount, "field 'editLoadAmount'");
        target.editLoadAmount = (EditText) view;
    }

    /**
     * Clears the same fifteen fields that inject sets, so the target keeps no references to the
     * views.
     */
    public static void reset(co.landatec.apps.assistant.load.activity.old.TruckLoadAddActivity target) {
        target.btnPrev = null;
        target.btnNext = null;
        target.linearstart = null;
        target.linearend = null;
        target.linearcartype = null;
        target.lineardetial = null;
        target.linearendtime = null;
        target.textDetial = null;
        target.textCarType = null;
        target.textCarLength = null;
        target.textPickupDate = null;
        target.textDeliverDate = null;
        target.textFrom = null;
        target.textDest = null;
        target.editLoadAmount = null;
    }
}
