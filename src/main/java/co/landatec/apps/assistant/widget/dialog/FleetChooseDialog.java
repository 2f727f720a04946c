/*
 * Builds a dialog that lists fleets with checkable rows so a contact's vehicle can be added to the
 * chosen fleets. The constructor creates the adapter and the buttons. Each show() inflates the
 * list, attaches the adapter and makes the dialog ignore back presses and outside taps. On
 * confirm, the selected fleet ids are read from the adapter as one string and passed to the
 * FleetController singleton with the contact. When the dialog is opened from ContactInfoActivity,
 * the negative button calls back into that activity instead of just closing.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.FleetChooseListAdapter;
import co.landatec.apps.lib.util.StringUtils;

import java.util.List;

public class FleetChooseDialog extends AlertDialog.Builder {


	LayoutInflater inflater;
	ListView listView;
	FleetChooseListAdapter mAdapter;
	Context mContext;
	private ContactData contactData;
	int vehicleId;
	public FleetChooseDialog(Context context, List<FleetData> fleet,ContactData contact) {
		super(context);
		this.contactData = contact;
		vehicleId = contact.getVehicleId();
		mContext = context;
		mAdapter = new FleetChooseListAdapter(mContext, fleet);
		// Opened from the contact info screen: offer to skip instead of cancel
		if(mContext.getClass().getName().indexOf("ContactInfoActivity")>0){
			this.setTitle("加入车队").setNegativeButton("跳过",cancelClickListener)
			.setPositiveButton("确定", onClickListener);
		}else{
			this.setTitle("加入车队").setNegativeButton("取消", null)
			.setPositiveButton("确定", onClickListener);
		}
	}
	
	@Override
	public AlertDialog show() {
		inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.dialog_fleet_selector, null, false);
		listView = (ListView)layout.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The adapter tracks the checked rows, and getFleetIdsString later reads them from
				// it.
				mAdapter.checkItem(v, position);
			}
			});
		this.setView(layout);
		AlertDialog dialog = super.show();
		// With cancel disabled, the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int index) {
			String fleetStr = mAdapter.getFleetIdsString();
			// Standard AlertDialog buttons dismiss the dialog on click, so after this toast the
			// dialog is already closed and must be shown again to pick a fleet.
			if(StringUtils.isEmpty(fleetStr)){
				Util.showToast(mContext,"请选择车队");
			}else{
				FleetController.getInstance(mContext).addVehicle(contactData, fleetStr);
			}
		}
	};
	
	/**
	 * The cast holds only because this listener is attached in the branch where the context's
	 * class name contains ContactInfoActivity.
	 */
	DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int index) {
			((ContactInfoActivity)mContext).showAddToContactsDialog();
		}
	};
}
