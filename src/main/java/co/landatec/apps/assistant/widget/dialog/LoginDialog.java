/*
 * Builds a prompt with a text line and a checkbox, and the caller chooses the checkbox's
 * visibility. Each show() inflates a new layout, replacing the views found in the constructor,
 * then checks the box and applies the stored visibility again. setContentText and the checkbox
 * setters therefore reach the visible dialog only when called after show(). Calls made earlier
 * change views the shown dialog no longer uses.
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class LoginDialog extends AlertDialog.Builder {
	final  String[] multiChoiceItems = {"Item1","Item2"};
	final boolean[] defaultSelectedStatus = {false,false};
	LayoutInflater inflater;
	DialogInterface.OnClickListener listenner;
	View.OnClickListener onClickListener;
	private TextView tcontent1;
	private CheckBox cBox;
	/**
	 * The constructor's visibility is kept here so show() can apply it to the newly inflated
	 * checkbox.
	 */
	int vv;

	public LoginDialog(Context context,int v) {
		super(context);

		inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_login_unregist, null, false);
		this.setView(layout);
		vv=v;
		tcontent1= (TextView)layout.findViewById(R.id.dialog_text_lcontent);
		cBox = (CheckBox)layout.findViewById(R.id.dialog_checkBox1);
		// v is one of View's visibility constants, such as VISIBLE or GONE.
		cBox.setVisibility(v);
}
	
	public DialogInterface.OnClickListener getListenner() {
		return listenner;
	}

	public void setListenner(DialogInterface.OnClickListener listenner) {
		this.listenner = listenner;
	}
	
	@Override
	public AlertDialog show() {
		View layout = inflater.inflate(R.layout.dialog_login_unregist, null, false);
		this.setView(layout);
		tcontent1 = (TextView)layout.findViewById(R.id.dialog_text_lcontent);
		cBox = (CheckBox)layout.findViewById(R.id.dialog_checkBox1);
		// Each show() starts with the box checked, whatever it was before.
		cBox.setChecked(true);
		cBox.setClickable(true);
		cBox.setVisibility(vv);
		// This logging listener is replaced if setCBoxClickListenner is called after show().
		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("tag","isChecked"+isChecked);
			}
		});
		return super.show();
	}

	public void setContentText(String str){
		tcontent1.setText(str);
	}
	public void setCheckBoxText(String str){
		cBox.setText(str);
	}
	public CheckBox getcBox() {
		return cBox;
	}


	public void setcBox(CheckBox cBox) {
		this.cBox = cBox;
	}


	public void setCheckBoxVisibility(int flag){
		cBox.setVisibility(flag);
	}
	
	public void setOnClickListenner(View.OnClickListener listenner){
		cBox.setOnClickListener(listenner);
	}
	public void setCBoxClickListenner(CompoundButton.OnCheckedChangeListener listenner){
		cBox.setOnCheckedChangeListener(listenner);
	}
	/**
	 * The result reflects the checkbox of the latest shown layout.
	 */
	public boolean isClickBox(){
		return cBox.isChecked();
	}
	
}
