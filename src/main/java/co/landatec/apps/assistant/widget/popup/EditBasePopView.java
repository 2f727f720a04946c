/*
 * Dropdown with unbind and edit actions, inflated from the same layout as the car menu.
 * setUnBindVisiblty hides or shows the unbind entry together with its divider. The popup is built
 * in the constructor, and show and dismiss check its current state before acting.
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
 * 编辑更多弹窗。
 */
public class EditBasePopView {
	private PopupWindow popup;
	private TextView remove;
	private TextView divider;
	
	private TextView noticeSetting;
	
	private View mArchor;
	private Context mContext;
	public EditBasePopView(final Activity context, View archor) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The divider is read from this layout as a TextView, so the view with that id must be a
        // TextView or the cast fails.
        View layout = layoutInflater.inflate(R.layout.popview_car_more, null);
        remove = (TextView)layout.findViewById(R.id.unbind);
        divider = (TextView)layout.findViewById(R.id.divider);
        noticeSetting = (TextView)layout.findViewById(R.id.edit);
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable()); 
        popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        mArchor = archor;
        mContext = context;
	}
	/**
	 * Takes a View visibility constant such as View.GONE and applies it to both views, so the
	 * divider is never left showing without its unbind entry.
	 */
	public void setUnBindVisiblty(int visibility){
		remove.setVisibility(visibility);
		divider.setVisibility(visibility);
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
