/*
 * Shows a full-screen popup that lists city search results from an adapter supplied by the caller.
 * The popup is placed 60 dp below the anchor. It starts non-focusable, so keyboard input stays
 * with the window beneath; setFocusable lets the caller change that while the popup is shown.
 * Outside touches do not close it; only a tap on its own background or dismiss() does.
 */
package co.landatec.apps.assistant.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.SearchCityListAdapter;

public class SearchCityPopView {
    private PopupWindow popup;
    private int height;
    private Context mContext;
    private View mAnchor;

    public SearchCityPopView(Activity context, final View anchor,SearchCityListAdapter adapter) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popview_search_list, null);
        // The anchor height is refreshed on every global layout pass, but it is only logged in
        // show() and not used for placement.
        final ViewTreeObserver vto = anchor.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    height = anchor.getHeight();
                }
            });
        }
        ListView listView = (ListView) layout.findViewById(R.id.list_view);
        
        popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A tap on the background that the list does not consume closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    dismiss();
                }
            }
        });

        popup.setBackgroundDrawable(new BitmapDrawable());
        // These settings override the focusable true passed to the constructor, so the popup
        // starts non-focusable and ignores outside touches.
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.update();
        mAnchor = anchor;
        mContext = context;
        listView.setAdapter(adapter);
    }
    /**
     * update() applies the new focus flag to a popup that is already showing.
     */
    public void setFocusable(boolean value)
    {
    	popup.setFocusable(value);
    	popup.update();
    }
    public void show() {
        if (!popup.isShowing()) {
        	// Converts a fixed 60 dp into pixels for the vertical offset, so the gap below the
        	// anchor is the same on screens of any density.
        	int px =  Util.dip2px(mContext, 60);
        	Log.d("tag", "height " + height+" px "+px);
            popup.showAsDropDown(mAnchor,0, px);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
