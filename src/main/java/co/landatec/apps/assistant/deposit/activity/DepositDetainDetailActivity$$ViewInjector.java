/*
 * Connects the nine @InjectView fields of DepositDetainDetailActivity to views in the given
 * source, and routes clicks on the R.id.layout view to onClickDismiss. inject runs the lookups one
 * after another, casting each view to the widget type its field declares. reset later nulls those
 * nine fields. The click binding keeps no field of its own: the listener holds the target
 * directly, which is why the target parameter is final.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DepositDetainDetailActivity$$ViewInjector {
    /**
     * Every lookup is required, so a missing id stops binding. The quoted text names the field or
     * method in ButterKnife's error, and a layout view of another type makes the cast fail.
     */
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.activity.DepositDetainDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_total_fee, "field 'txtTotalFee'");
        target.txtTotalFee = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_desc, "field 'txtDesc'");
        target.txtDesc = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_reason, "field 'txtReason'");
        target.txtReason = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
        target.btnOk = (android.widget.Button) view;
        view = finder.findRequiredView(source, R.id.txt_anno, "field 'txtAnno'");
        target.txtAnno = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_agree_date, "field 'layoutAgreeDate'");
        target.layoutAgreeDate = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.txt_agree_date, "field 'txtAgreeDate'");
        target.txtAgreeDate = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txt_apply_date, "field 'txtApplyDate'");
        target.txtApplyDate = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.img_status, "field 'imgStatus'");
        target.imgStatus = (android.widget.ImageView) view;
        // This view is never stored. Its only use is to receive the listener that forwards the
        // clicked view to the activity's onClickDismiss.
        view = finder.findRequiredView(source, R.id.layout, "method 'onClickDismiss'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickDismiss(p0);
                    }
                });
    }

    /**
     * Clears only the nine view fields. The click listener stays on the layout view, still
     * pointing at the target.
     */
    public static void reset(co.landatec.apps.assistant.deposit.activity.DepositDetainDetailActivity target) {
        target.txtTotalFee = null;
        target.txtDesc = null;
        target.txtReason = null;
        target.btnOk = null;
        target.txtAnno = null;
        target.layoutAgreeDate = null;
        target.txtAgreeDate = null;
        target.txtApplyDate = null;
        target.imgStatus = null;
    }
}
