/*
 * A reusable title bar that inflates header_common_bar into itself and exposes its child views as
 * public fields, plus small setters for text, click listeners, icons, visibility and layout. Only
 * the two-argument constructor, the one used when inflating from XML, builds and binds the
 * children. The one-argument constructor leaves every child field null, so the helper methods work
 * only on bars created from layout. Callers configure the bar after inflation through these
 * methods, which act directly on the child views.
 */
package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;

public class CommonHeaderBar extends RelativeLayout {
    private Context mContext;
    public RelativeLayout layoutHeader;
    public TextView prevTxtBtn;
    public ImageButton prevBtn;
    public Button actionBtn;
    public TextView headerTitle;
    public ImageButton moreBtn;

    public TextView unread;
    public ImageButton search;

    public CommonHeaderBar(Context context) {
        super(context);
    }

    public CommonHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating with this as root attaches the layout's views directly under the bar, so the
        // findViewById lookups below search that subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.header_common_bar, this);
        layoutHeader = (RelativeLayout)view.findViewById(R.id.layout_header);
        prevTxtBtn = (TextView)view.findViewById(R.id.prev_txt_btn);
        prevBtn = (ImageButton)view.findViewById(R.id.prev_btn);
        actionBtn = (Button)view.findViewById(R.id.action_btn);
        headerTitle = (TextView)view.findViewById(R.id.header_title);
        moreBtn = (ImageButton)view.findViewById(R.id.more_btn);
        unread = (TextView)view.findViewById(R.id.txt_unread);
        search = (ImageButton)view.findViewById(R.id.img_search);
    }


    public void setActionText(int resId){
        actionBtn.setText(resId);
    }

    public void setOnActionClickListener(OnClickListener listener){
        actionBtn.setOnClickListener(listener);
    }

    public void setHeaderTitle(int resId){
        headerTitle.setText(resId);
    }
    public void setHeaderTitle(String text){
        headerTitle.setText(text);
    }


    public void setOnPrevClickListener(OnClickListener listener){
        prevBtn.setOnClickListener(listener);
    }

    public void hideActionBtn(){
        actionBtn.setVisibility(View.GONE);
    }
    
    public void setActionBtnStyle(int res){
    	actionBtn.setBackgroundResource(res);
    }

    public void setMoreBtnDrawable(int rId) {
        moreBtn.setImageResource(rId);
    }

    public void setMoreBtnBackGround(int rId) {
        // Switches the more button from an icon to a background image. The image drawable is
        // cleared so only the background shows, and the button is forced to a square whose side is
        // 35 passed through Util.dip2px.
        moreBtn.setBackgroundResource(rId);
        moreBtn.setImageDrawable(null);
        // The cast requires moreBtn's parent in the layout to be a RelativeLayout. The params are
        // edited in place and then reassigned so the new size takes effect.
        RelativeLayout.LayoutParams layParams = (LayoutParams)moreBtn.getLayoutParams();
        layParams.height = Util.dip2px(mContext,35);
        layParams.width = Util.dip2px(mContext,35);
        moreBtn.setLayoutParams(layParams);
    }

    public void moreEnable() {
        // Shows the more button and hides the action button in one call.
        moreBtn.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.GONE);
    }

    public void hidePrevBtn() {
        prevBtn.setVisibility(View.GONE);
    }

    public void setHeaderLeftMarin() {
        // Copies the title's current params so the other rules are kept. addRule with 0 then
        // removes horizontal centering, and a left margin of 60 through Util.dip2px replaces it,
        // moving the title toward the left edge.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(headerTitle.getLayoutParams());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.setMargins(Util.dip2px(mContext, 60), 0, 0, 0);
        headerTitle.setLayoutParams(layoutParams);
    }

    public void showUnread() {
        unread.setVisibility(View.VISIBLE);
    }

    public void hideUnread() {
        unread.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the color goes to the inner layout_header view instead of this outer
        // layout.
        layoutHeader.setBackgroundColor(color);
    }

    public void showSearch() {
        search.setVisibility(View.VISIBLE);
    }

    public void setSearchBackGround(int rid) {
        search.setBackgroundResource(rid);
    }

    public void setPrevBtnDrawable(int rid){
        prevBtn.setImageResource(rid);
    }
}
