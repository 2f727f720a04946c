/*
 * Binds the nine views of the collection-detail screen onto the activity's fields, and routes
 * clicks on the root layout to onClickDismiss. inject looks up each view by id in the given source
 * through the ButterKnife finder, casts it and stores it. reset sets the nine fields back to null.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DepositCollectDetailActivity$$ViewInjector{

	/**
	 * Each lookup is required, and its description names the field or method, so an id missing
	 * from the source is reported against that member.
	 */
	public static void inject(ButterKnife.Finder finder,final DepositCollectDetailActivity target,Object source){
		View view;
		view = finder.findRequiredView(source,R.id.layout_payer,"field 'layoutPayer'");
		target.layoutPayer = (RelativeLayout)view;
        
		view = finder.findRequiredView(source,R.id.txt_paid_date,"field 'txtPaidDate'");
		target.txtPaidDate = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.layout_collector,"field 'layoutCollector'");
		target.layoutCollector = (RelativeLayout)view;
        
		view = finder.findRequiredView(source,R.id.txt_collected_date,"field 'txtCollectedDate'");
		target.txtCollectedDate = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.txt_total_fee,"field 'txtTotalFee'");
		target.txtTotalFee = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.txt_desc,"field 'txtDesc'");
		target.txtDesc = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.btn_ok,"field 'btnOk'");
		target.btnOk = (Button)view;
        
		view = finder.findRequiredView(source,R.id.txt_anno,"field 'txtAnno'");
		target.txtAnno = (TextView)view;
        
		view = finder.findRequiredView(source,R.id.img_status,"field 'imgStatus'");
		target.imgStatus = (ImageView)view;
        
		// This view is not kept in a field; only its click listener refers to the target.
		view = finder.findRequiredView(source,R.id.layout,"method 'onClickDismiss'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.onClickDismiss(p0);
			}
		});
		
	}
	/**
	 * Only the nine view fields are cleared. The click listener that inject set on the root layout
	 * is left in place.
	 */
	public static void reset(DepositCollectDetailActivity target){
		target.layoutPayer = null;
		target.txtPaidDate = null;
		target.layoutCollector = null;
		target.txtCollectedDate = null;
		target.txtTotalFee = null;
		target.txtDesc = null;
		target.btnOk = null;
		target.txtAnno = null;
		target.imgStatus = null;
	}
}
