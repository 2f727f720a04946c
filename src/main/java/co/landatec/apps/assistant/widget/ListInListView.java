package co.landatec.apps.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that sits inside another list's row: it measures itself tall enough for all of its
 * rows, so the outer list scrolls and this one never does.
 */
public class ListInListView extends ListView {

    public ListInListView(Context context) {
        super(context);
    }

    public ListInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListInListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
