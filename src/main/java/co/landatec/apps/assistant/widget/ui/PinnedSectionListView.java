package co.landatec.apps.assistant.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned: while a section's rows scroll by, a copy of its
 * section row is drawn over the top of the list, and the next section row pushes it up. Which
 * rows are sections the adapter says through PinnedSectionListAdapter.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter whose rows of a pinned view type are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        public boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedOffset;
    private OnScrollListener mDelegateScrollListener;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || !(adapter instanceof PinnedSectionListAdapter)) {
            destroyPinnedView();
            return;
        }
        int sectionPosition = -1;
        for (int position = Math.min(firstVisibleItem, adapter.getCount() - 1); position >= 0; position--) {
            if (isPinned(adapter, position)) {
                sectionPosition = position;
                break;
            }
        }
        if (sectionPosition == -1) {
            destroyPinnedView();
            return;
        }
        // The first visible row is itself the section row and not yet scrolled: nothing to pin.
        View first = getChildAt(0);
        if (sectionPosition == firstVisibleItem && first != null && first.getTop() >= getPaddingTop()) {
            destroyPinnedView();
            return;
        }
        if (sectionPosition != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(sectionPosition, mPinnedView, this);
            mPinnedPosition = sectionPosition;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        }
        // The next section row pushes the pinned copy up as it arrives at the top.
        mPinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null) {
                    int top = next.getTop() - getPaddingTop();
                    if (top < mPinnedView.getHeight()) {
                        mPinnedOffset = top - mPinnedView.getHeight();
                    }
                }
                break;
            }
        }
        invalidate();
    }

    private void destroyPinnedView() {
        if (mPinnedView != null) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int saved = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + mPinnedView.getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
