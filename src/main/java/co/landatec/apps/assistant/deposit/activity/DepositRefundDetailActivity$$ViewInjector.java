/*
 * Binds twelve views of DepositRefundDetailActivity's layout to its fields, wires the tap on the
 * R.id.layout view to onClickDismiss, and clears the fields again in reset. The activity's
 * ButterKnife.inject(this) call reaches inject after setContentView, so every id looked up here
 * must already exist in the inflated layout.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DepositRefundDetailActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing from source, and its message includes the
     * quoted field or method text. Each result is then cast to the field's widget type, so a
     * layout element of another type fails with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.deposit.activity.DepositRefundDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_total_fee, "field 'txtTotalFee'");
        target.txtTotalFee = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_desc, "field 'txtDesc'");
        target.txtDesc = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
        target.btnOk = (Button) view;
        view = finder.findRequiredView(source, R.id.txt_anno, "field 'txtAnno'");
        target.txtAnno = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_agree_date, "field 'layoutAgreeDate'");
        target.layoutAgreeDate = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.txt_agree_date, "field 'txtAgreeDate'");
        target.txtAgreeDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_apply_date, "field 'txtApplyDate'");
        target.txtApplyDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_pic, "field 'imgPic'");
        target.imgPic = (ImageView) view;
        view = finder.findRequiredView(source, R.id.txt_address, "field 'txtAddress'");
        target.txtAddress = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_plate_number, "field 'txtPlateNumber'");
        target.txtPlateNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_date, "field 'txtDate'");
        target.txtDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_status, "field 'imgStatus'");
        target.imgStatus = (ImageView) view;
        // The R.id.layout view is looked up only to attach the listener. No field holds it, so
        // reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.layout, "method 'onClickDismiss'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        // The clicked view is passed through to onClickDismiss, which finishes the
                        // activity.
                        target.onClickDismiss(p0);
                    }
                });
    }

    /**
     * Only the field references are dropped. The click listener set in inject stays on its view.
     */
    public static void reset(co.landatec.apps.assistant.deposit.activity.DepositRefundDetailActivity target) {
        target.txtTotalFee = null;
        target.txtDesc = null;
        target.btnOk = null;
        target.txtAnno = null;
        target.layoutAgreeDate = null;
        target.txtAgreeDate = null;
        target.txtApplyDate = null;
        target.imgPic = null;
        target.txtAddress = null;
        target.txtPlateNumber = null;
        target.txtDate = null;
        target.imgStatus = null;
    }
}
