/*
 * Shows an untitled dialog with a message and a cancel image, and callers set the text, the
 * image's click handler and its visibility. Both views are looked up once, after setContentView,
 * so every setter works whether it is called before or after show().
 */
package co.landatec.apps.assistant.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class ProgressDialog extends Dialog {
    private TextView text;
    private ImageView btn_cancel;
    View.OnClickListener onClickListener;
	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
        text = (TextView)findViewById(R.id.dialog_text);
        btn_cancel = (ImageView)findViewById(R.id.img_cancel);
	}
	public void setText(String str) {
        text.setText(str);
    }
	
	public void setViewOnClickListener(View.OnClickListener listener){
		onClickListener = listener;
		btn_cancel.setOnClickListener(onClickListener);
	}
	/**
	 * value is one of View's visibility constants, such as VISIBLE or GONE.
	 */
	public void setBtnCancelVisible(int value){
		btn_cancel.setVisibility(value);
	}
}
