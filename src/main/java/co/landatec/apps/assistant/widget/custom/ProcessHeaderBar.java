/*
 * A header bar inflated from a layout, holding a previous button, a next button and a divider that
 * shows only while next is enabled. Callers switch both labels together to cancel/confirm or
 * previous/next, or set each button's text and left icon by resource id.
 */
package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class ProcessHeaderBar extends LinearLayout {

    /**
     * Public so that callers can attach click listeners directly.
     */
    public Button nextBtn;
    public Button prevBtn;
    private Context mContext;

    public TextView dividingLineTv;

    public ProcessHeaderBar(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout and sets every
        // field, including mContext.
        this(context, null);
        this.mContext = context;
    }

    /**
     * This constructor inflates the layout and assigns the buttons and divider; the
     * single-argument constructor delegates to it.
     */
    public ProcessHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.header_process_bar, this);

        nextBtn = (Button) mView.findViewById(R.id.next);
        prevBtn = (Button) mView.findViewById(R.id.prev);
        dividingLineTv = (TextView) mView.findViewById(R.id.dividingLineTv);
        mContext = context;
    }

    public void setReturnBar() {
        prevBtn.setText(mContext.getResources().getString(R.string.cancel));
        nextBtn.setText(mContext.getResources().getString(R.string.sure));
    }

    public void setNextBar() {
        prevBtn.setText(mContext.getResources().getString(R.string.action_prev));
        nextBtn.setText(mContext.getResources().getString(R.string.action_next));
    }

    public void setNextBtnEnable(boolean flag) {
        nextBtn.setEnabled(flag);
        // The divider follows the next button's state: it is visible when enabled and removed from
        // layout when disabled.
        if (flag)
            dividingLineTv.setVisibility(View.VISIBLE);
        else
            dividingLineTv.setVisibility(View.GONE);

    }

    public void setPrevBtnText(int id) {
        this.prevBtn.setText(id);
    }

    public void setNextBtnText(int id) {
        this.nextBtn.setText(id);
    }

    public void setPrevBtnLeftDrawable(int id) {
        // Places the drawable on the left only; the zeros leave the top, right and bottom slots
        // empty.
        this.prevBtn.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    public void setNextBtnLeftDrawable(int id) {
        this.nextBtn.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
}
