/*
 * Binds the six views of the refund-application screen onto the activity's fields, and clears them
 * again. inject looks up each view by id in the given source through the ButterKnife finder, casts
 * it to the field's type and stores it. reset sets the same six fields back to null.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

public class DepositApplyRefundActivity$$ViewInjector{

	/**
	 * Each lookup is required, so an id missing from the source fails with the quoted field name
	 * in its message. Each cast assumes the view under that id has the field's type.
	 */
	public static void inject(ButterKnife.Finder finder,final DepositApplyRefundActivity target,Object source){
		View view;
		view = finder.findRequiredView(source,R.id.common_header_bar,"field 'commonHeaderBar'");
		target.commonHeaderBar = (CommonHeaderBar)view;
        
		view = finder.findRequiredView(source,R.id.pic,"field 'vPic'");
		target.vPic = (ImageView)view;
        
		view = finder.findRequiredView(source,R.id.txt_address,"field 'vAddress'");
		target.vAddress = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.edit_refund_fee,"field 'vRefundFee'");
		target.vRefundFee = (EditText)view;
        
		view = finder.findRequiredView(source,R.id.apply_btn,"field 'vApply'");
		target.vApply = (Button)view;
        
		view = finder.findRequiredView(source,R.id.txt_time,"field 'now'");
		target.now = (TextView)view;
        
	}
	public static void reset(DepositApplyRefundActivity target){
		target.commonHeaderBar = null;
		target.vPic = null;
		target.vAddress = null;
		target.vRefundFee = null;
		target.vApply = null;
		target.now = null;
	}
}
