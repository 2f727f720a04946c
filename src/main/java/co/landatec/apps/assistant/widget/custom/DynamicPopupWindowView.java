/*
 * Builds a popup menu at run time. The constructor inflates an empty root, each addItem call
 * appends one clickable text row and returns this for chaining, and popupMaker wraps the
 * accumulated root in a PopupWindow. Rows appear in the order they were added.
 */
package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * 适配于动态生成弹窗的控件
 */
public class DynamicPopupWindowView {
    private Context mContext;
    private LinearLayout mRoot;
    private View mView;
    public DynamicPopupWindowView(Context context) {
        this.mContext = context;
        this.mView = LayoutInflater.from(mContext).inflate(R.layout.popview_dynamic_root, null);
        this.mRoot = (LinearLayout) mView.findViewById(R.id.root);
    }
    public DynamicPopupWindowView addItem(int id, String text, final DynamicPopupWindowViewListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popview_dynamic_item, null);
        TextView item = (TextView) view.findViewById(R.id.pop_item);
        // The given id replaces the row's layout id, so callers can find the row again by that id.
        // The listener is told nothing about which row was clicked, so each row needs its own
        // listener object.
        item.setId(id);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener();
            }
        });
        this.mRoot.addView(view);
        return this;
    }

    public PopupWindow popupMaker() {
        // Focusable is true, and outside-touchable is set together with an empty BitmapDrawable
        // background. Together these let a touch outside the window or the back key dismiss it.
        PopupWindow popup = new PopupWindow(this.mView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets every touch continue to the popup's normal handling.
                return false;
            }
        });
        return popup;
    }
    public interface DynamicPopupWindowViewListener {
        void onClickListener();
    }
}
