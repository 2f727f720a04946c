/*
 * Binds the four header and tab views that DepositDashboardActivity declares with @InjectView to
 * the views with matching ids in the given source, and clears them again. inject is called once
 * the layout exists; reset undoes it.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DepositDashboardActivity$$ViewInjector {
    /**
     * Each lookup is required, so a missing id stops binding. The quoted field name is the
     * description ButterKnife reports in that error; each cast must match the widget type in the
     * layout.
     */
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.activity.DepositDashboardActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_select_pay_object, "field 'selectPayObject'");
        target.selectPayObject = (android.widget.ImageButton) view;
        view = finder.findRequiredView(source, R.id.deposit_tabs, "field 'depositTabs'");
        target.depositTabs = (android.widget.RadioGroup) view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
        target.back = (android.widget.ImageButton) view;
        view = finder.findRequiredView(source, R.id.btn_request, "field 'request'");
        target.request = (android.widget.ImageButton) view;
    }

    /**
     * Only drops the four references, leaving listeners set on those views in place.
     */
    public static void reset(co.landatec.apps.assistant.deposit.activity.DepositDashboardActivity target) {
        target.selectPayObject = null;
        target.depositTabs = null;
        target.back = null;
        target.request = null;
    }
}
