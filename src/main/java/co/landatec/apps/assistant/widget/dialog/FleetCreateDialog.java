/*
 * One builder serves three fleet actions, chosen by the type: create, edit, or confirm removal.
 * For create and edit it inflates a name and remark form and sets it as the dialog view, and edit
 * pre-fills the form from the given FleetData. The create and edit confirm handlers read the form,
 * require a non-empty name, and pass the result to the FleetController singleton. Remove sends
 * only the fleet id and has no form.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.util.Util;

public class FleetCreateDialog extends AlertDialog.Builder {

	private LayoutInflater inflater;
	private EditText editName;
	private EditText editDesc;
	private Context mContext;
	private View layout;
	
	private FleetData fleetData;
	
	public static enum FleetCreateDialogType{CREATE_TYPE,EDIT_TYPE,REMOVE_TYPE};
	
	
	
	/**
	 * For EDIT_TYPE and REMOVE_TYPE, fleetData must be non-null because its fields are read. For
	 * CREATE_TYPE it is never touched.
	 */
	public FleetCreateDialog(Context context,FleetData fleetData,FleetCreateDialogType type) {
		super(context);
		mContext = context;
		this.fleetData = fleetData;
		
		// The remove confirmation has no input fields
		if(type != FleetCreateDialogType.REMOVE_TYPE){
			inflater = LayoutInflater.from(context);
			layout = inflater.inflate(R.layout.dialog_fleet_created, null, false);
	
			editName = (EditText)layout.findViewById(R.id.fleet_name);
			editDesc = (EditText)layout.findViewById(R.id.fleet_desc);
			
			setView(layout);
		}


		// This default is replaced in the create and edit cases. Removal sets its own title
		// directly.
		String title = "创建车队";
		switch (type) {
		case CREATE_TYPE:
			title = "创建车队";
			this.setTitle(title).setNegativeButton("取消", null).setPositiveButton("确定", createListener);
			break;
		case EDIT_TYPE:
			title = "编辑车队";
			// editName and editDesc exist here only because the form is inflated for every type
			// except REMOVE_TYPE.
			editName.setText(fleetData.getName());
			editDesc.setText(fleetData.getRemark());
			this.setTitle(title).setNegativeButton("取消", null).setPositiveButton("确定", editListener);
			break;
		case REMOVE_TYPE:
			this.setTitle("确认删除车队吗？").setPositiveButton("确定", removeListener).setNegativeButton("取消", null);
			break;
		}
		
	}
	
	private DialogInterface.OnClickListener createListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String desc = editDesc.getText().toString();
			String name = editName.getText().toString();
			
			// getText().toString() returns a string, so the check comes down to length. A name
			// made only of spaces still passes.
			if(name != null && name.length()>0){
				FleetController.getInstance(mContext).createFleet(name, desc,mContext);	
			}else{
				Util.showToast(mContext, "请输入名称");
			}
		}
	};
	
	private DialogInterface.OnClickListener editListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String desc = editDesc.getText().toString();
			String name = editName.getText().toString();
			
			if(name != null && name.length()>0){
				// The caller's FleetData is changed in place before it is sent, so any list
				// holding that object shows the new name at once.
				fleetData.setName(name);
				fleetData.setRemark(desc);
				FleetController.getInstance(mContext).changeFleet(fleetData);
			}else{
				Util.showToast(mContext, "请输入名称");
			}
		}
	};
	
	private DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FleetController.getInstance().removeFleet(fleetData.getFleetId());
		}
	};
	
	
}
