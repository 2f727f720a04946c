/*
 * Binds DepositRequestsActivity's header bar, request list, empty-state layout and loading text to
 * its fields, and reset nulls them again. Each lookup must find its id in source or
 * findRequiredView fails, and each view is cast to its field's type. A layout change to any of
 * these four ids or widget types therefore breaks injection when the activity starts.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DepositRequestsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.activity.DepositRequestsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
        target.commonHeaderBar = (CommonHeaderBar) view;
        view = finder.findRequiredView(source, R.id.deposit_requests, "field 'vRequests'");
        target.vRequests = (ListView) view;
        view = finder.findRequiredView(source, R.id.layout_empty, "field 'empty'");
        target.empty = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.txt_loading, "field 'loading'");
        target.loading = (TextView) view;
    }

    public static void reset(co.landatec.apps.assistant.deposit.activity.DepositRequestsActivity target) {
        target.commonHeaderBar = null;
        target.vRequests = null;
        target.empty = null;
        target.loading = null;
    }
}
