/*
 * Builds a dropdown popup for a contact in one of two layouts. loadNormal gives remove and card
 * actions, and loadFleetShare gives a cancel-share action. The constructor only stores the anchor
 * and context, so one of the load methods must run before show, dismiss or a listener setter. Each
 * setter works only for views of the layout that was loaded, because the fields of the other
 * layout stay null.
 */
package co.landatec.apps.assistant.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * 联系人更多弹窗。 
 */
public class ContactMorePopview {
	private PopupWindow popup;
	private TextView remove;
	private TextView card;
	private TextView cancelFleetShareTv;
	private View mArchor;
	private Context mContext;
	
	public ContactMorePopview(Context context, View archor) {
        mArchor = archor;
        mContext = context;
	}
	
	public void loadNormal(){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popview_contact_more, null);
		remove = (TextView)layout.findViewById(R.id.remove_contact);
		card = (TextView)layout.findViewById(R.id.card);
        // Each load builds a new PopupWindow and replaces the field, so show and dismiss act on
        // the popup from the latest load.
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The background is required for outside touches to dismiss the popup on older platform
        // versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void loadFleetShare(){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popview_contact_cancel_fleet_share, null);
		cancelFleetShareTv = (TextView)layout.findViewById(R.id.cancel_fleet_share_tv);
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void show() {
		if (!popup.isShowing()) {
			popup.showAsDropDown(mArchor, 0, 0);
		}
	}
	
	public void dismiss() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}
	
	/**
	 * The card field is set only by loadNormal, so that method must run first.
	 */
	public void setCardOnclickListener(View.OnClickListener listener){
		card.setOnClickListener(listener);
	}
	
	/**
	 * The remove field is likewise set only by loadNormal.
	 */
	public void setRemoveOnClickListener(View.OnClickListener listener){
		remove.setOnClickListener(listener);
	}
	
	/**
	 * The cancel-share field is set only by loadFleetShare, so that method must run first.
	 */
	public void setCancelFleetShareListener(View.OnClickListener listener){
		cancelFleetShareTv.setOnClickListener(listener);
	}
}
