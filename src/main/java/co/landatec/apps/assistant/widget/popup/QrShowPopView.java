/*
 * Wraps a focusable, content-sized popup holding one save entry for a QR code. The caller attaches
 * the save behavior with setBtnQrSaveListener and shows the popup under the anchor with show().
 * Because a background drawable is set and outside touch is enabled, touching outside the popup
 * dismisses it.
 */
package co.landatec.apps.assistant.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class QrShowPopView {
	private Context mContext;
    private PopupWindow popup;
    private TextView btnQrSave;
    private View mArchor;
    public QrShowPopView(Context context,View achor)
    {
    	
    	mContext = context;
    	mArchor = achor;
    	LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popview_qrshow_menu, null);
        btnQrSave= (TextView) layout.findViewById(R.id.btn_qr_save);
        
        // Focusable, so the popup takes key events such as back while it is shown.
        popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        
    }
    public void show() {
    	if (!popup.isShowing()) {
            // Zero offsets put the popup directly below the anchor, aligned to its left edge.
            popup.showAsDropDown(mArchor,0, 0);
        }
    }
    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
    /**
     * No listener is set by default, so the save entry does nothing until this is called.
     */
    public void setBtnQrSaveListener(View.OnClickListener listener)
    {
    	btnQrSave.setOnClickListener(listener);
    }

}
