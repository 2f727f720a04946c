/*
 * Collects an invitation message before a contact request is sent. The caller supplies the send
 * listener and stores the target uid and phone here, so the listener can read them back. Each
 * show() inflates a new layout that replaces the one from the constructor and pre-fills the
 * message with the current user's name. getMsg therefore reads the field of the most recently
 * shown dialog.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.UserController;

public class InviteContactDialog extends AlertDialog.Builder {

	LayoutInflater inflater;
	private EditText msg;
	private int uid;
	private String phone;
	
	public InviteContactDialog(Context context,
			DialogInterface.OnClickListener listener) {
		super(context);
		
		inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_contact_invite, null, false);
		this.setView(layout);
		msg = (EditText)layout.findViewById(R.id.invite_msg);
		
		this.setTitle("添加联系人").setNegativeButton("取消", null).setPositiveButton("发送", listener);
	}


	/**
	 * Called before show(), this reads the constructor's field, which has no pre-filled text.
	 */
	public String getMsg() {
		return msg.getText().toString();
	}
	
	@Override
	public AlertDialog show() {
		View layout = inflater.inflate(R.layout.dialog_contact_invite, null, false);
		this.setView(layout);
		msg = (EditText)layout.findViewById(R.id.invite_msg);
		msg.setText("我是"+UserController.getName());
		return super.show();
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}


	public String getPhone() {
		return phone;
	}

	
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
