/*
 * Dropdown menu for a fleet vehicle with three entries: remove vehicle, add vehicle and add
 * contact, each wired by its own setter. The constructor inflates the layout and builds the popup,
 * so show can be called right away. showAddContactMenu reveals the add-contact entry by changing
 * the visibility of its parent container.
 */
package co.landatec.apps.assistant.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetVehicleData;

public class DriverMenuPopView {

	private PopupWindow popup;
	private Context mContext;
	private View mArchor;
	private FleetVehicleData mData;

	/**
	 * The buttons are public, so callers can also change them directly instead of using the
	 * setters.
	 */
	public TextView mBtnRemoveVehicle;
	public TextView mBtnAddVehicle;
	public TextView mBtnAddContact;

	public DriverMenuPopView(Context context, View achor, FleetVehicleData data) {
		mContext = context;
		mArchor = achor;
		mData = data;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popview_driver_menu,
				null);
		mBtnRemoveVehicle = (TextView) layout
				.findViewById(R.id.driver_menu_remove);
		mBtnAddVehicle = (TextView) layout.findViewById(R.id.driver_menu_add);
		mBtnAddContact = (TextView) layout
				.findViewById(R.id.driver_menu_add_contact);
		// The last argument makes the popup focusable so that it takes key events such as Back.
		popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Returning false from the interceptor leaves every touch to the popup's default handling.
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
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

	public void setRemoveVehicle(View.OnClickListener listener) {
		mBtnRemoveVehicle.setOnClickListener(listener);
	}

	public void setAddVehicle(View.OnClickListener listener) {
		mBtnAddVehicle.setOnClickListener(listener);
	}
	
	public void setAddContact(View.OnClickListener listener) {
		mBtnAddContact.setOnClickListener(listener);
	}

	/**
	 * The parent is changed rather than the button, so the entry's whole container row becomes
	 * visible, which has an effect only if the layout hides that container.
	 */
	public void showAddContactMenu() {
		((View) mBtnAddContact.getParent()).setVisibility(View.VISIBLE);

	}
}
