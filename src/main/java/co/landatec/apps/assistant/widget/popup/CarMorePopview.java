/*
 * Shows a dropdown popup under an anchor view with two actions, unbind and edit. The caller
 * supplies the click handlers through the two setters. The popup is built once in the constructor.
 * show and dismiss act only when the popup's current showing state calls for it, so repeated calls
 * are no-ops.
 */
package co.landatec.apps.assistant.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * 
 * 车辆更多弹窗。
 */
public class CarMorePopview {
	private PopupWindow popup;
	private TextView remove;
	
	private TextView noticeSetting;
	
	private View mArchor;
	private Context mContext;
	public CarMorePopview(final Activity context, View archor) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popview_car_more, null);
        remove = (TextView)layout.findViewById(R.id.unbind);
        noticeSetting = (TextView)layout.findViewById(R.id.edit);
        // The last argument makes the popup focusable, so it receives key events such as Back.
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        
        popup.setOutsideTouchable(true);
        // A non-null background is what lets the outside-touch setting dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable()); 
        popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
        mArchor = archor;
        mContext = context;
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
	
	public void setUnbindOnClickListener(View.OnClickListener listener) {
		remove.setOnClickListener(listener);
	}
	
	public void setEditSettingOnClickListener(View.OnClickListener listener) {
		noticeSetting.setOnClickListener(listener);
	}
}
