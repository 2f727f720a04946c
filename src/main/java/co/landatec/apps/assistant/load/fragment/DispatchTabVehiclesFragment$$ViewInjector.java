/*
 * Binds DispatchTabVehiclesFragment's view fields to the views with ids trades, layout_empty and
 * txt_loading in source; reset clears them.
 */
package co.landatec.apps.assistant.load.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DispatchTabVehiclesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.fragment.DispatchTabVehiclesFragment target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from source, and the quoted label names the
        // field in its error.
        view = finder.findRequiredView(source, R.id.trades, "field 'applyList'");
        target.applyList = (ListView) view;
        view = finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
        target.empty = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.txt_loading, "field 'loading'");
        target.loading = (TextView) view;
    }

    /**
     * Sets every bound field back to null so the fragment stops holding those views.
     */
    public static void reset(co.landatec.apps.assistant.load.fragment.DispatchTabVehiclesFragment target) {
        target.applyList = null;
        target.empty = null;
        target.loading = null;
    }
}
