package co.landatec.apps.assistant.widget.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * A ListView with pull-to-refresh at the top and load-more at the bottom. Pulling down at the
 * first row opens the header; released far enough it stays open and the listener's onRefresh
 * runs until stopRefresh(). With pull-load enabled a footer row shows; a tap on it calls
 * onLoadMore until stopLoadMore().
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;

    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.widget_xlistview_header, this, false);
        mHeaderContent = (LinearLayout) headerView.findViewById(R.id.widget_xlistview_header_content);
        mHeaderHint = (TextView) headerView.findViewById(R.id.widget_xlistview_header_hint);
        mHeaderTime = (TextView) headerView.findViewById(R.id.widget_xlistview_header_time);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.widget_xlistview_header_progress);
        mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setHeaderVisibleHeight(0);
        addHeaderView(headerView, null, false);

        mFooterView = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.widget_xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.widget_xlistview_footer_progress);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it is always the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
        }
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
            mHeaderHint.setText(R.string.widget_xlistview_header_hint_normal);
            mHeaderProgress.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooter();
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void updateFooter() {
        // Hiding the footer's children rather than the footer leaves it a row of no height.
        mFooterHint.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        mFooterHint.setText(mPullLoading ? R.string.widget_xlistview_footer_hint_loading
                : R.string.widget_xlistview_footer_hint_normal);
        mFooterProgress.setVisibility(mEnablePullLoad && mPullLoading ? View.VISIBLE : View.GONE);
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        params.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(params);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && isAtTop()
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    int height = getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
                    setHeaderVisibleHeight(height);
                    mHeaderHint.setText(height > mHeaderViewHeight ? R.string.widget_xlistview_header_hint_ready
                            : R.string.widget_xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderVisibleHeight(mHeaderViewHeight);
                        mHeaderHint.setText(R.string.widget_xlistview_header_hint_loading);
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
