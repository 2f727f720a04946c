package co.landatec.apps.lib.deps.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.landatec.apps.lib.deps.pulltorefresh.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout holding a refreshable view T between a header and a footer. Pulling the view
 * down at its start (or up at its end, as the Mode allows) opens the header (or footer); released
 * once it is open far enough, the view refreshes: the OnPullEventListener and the
 * OnRefreshListener are told, and the header or footer stays open until onRefreshComplete. With
 * no OnRefreshListener set nobody would complete the refresh, so it completes at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Directions a pull may be made in.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told once for each pull that is released into a refresh, with the direction of the pull.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * The finger moves this much farther than the header or footer opens.
     */
    private static final float FRICTION = 2.0f;
    /**
     * How far the header or footer must be open for a release to refresh, and how far it stays
     * open while refreshing.
     */
    private static final int REFRESH_HEIGHT_DP = 60;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mRefreshHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = Math.round(REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Makes the view that is pulled, from the attributes given to this layout.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the view shows its start, so a pull down may begin
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the view shows its end, so a pull up may begin
     */
    protected abstract boolean isReadyForPullEnd();

    protected T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * @return true while the header is open, i.e. a pull from the start is under way or refreshing
     */
    public boolean isHeaderShown() {
        return mHeaderLayout.getLayoutParams().height > 0;
    }

    /**
     * @return true while the footer is open, i.e. a pull from the end is under way or refreshing
     */
    public boolean isFooterShown() {
        return mFooterLayout.getLayoutParams().height > 0;
    }

    /**
     * Ends a refresh: the header and footer close. Does nothing when no refresh is under way.
     */
    public void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    /**
     * The labels and drawable of both the header and the footer.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The labels and drawable of the header (includeStart), the footer (includeEnd), or both.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(releaseLabel);
                }
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setLoadingDrawable(Drawable imageDrawable) {
                for (LoadingLayout layout : layouts) {
                    layout.setLoadingDrawable(imageDrawable);
                }
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                for (LoadingLayout layout : layouts) {
                    layout.setTextTypeface(tf);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the touch: keep it, a pull may follow.
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts a pull when the finger has moved past the touch slop in a direction that the mode
     * allows and the view is at that end. No new pull starts while refreshing.
     */
    private void startDragIfPulled(MotionEvent event) {
        if (mState == State.REFRESHING) {
            return;
        }
        float dy = event.getY() - mInitialMotionY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mIsBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mIsBeingDragged = true;
        }
    }

    /**
     * Opens the header or footer by the distance pulled and moves between PULL_TO_REFRESH and
     * RELEASE_TO_REFRESH.
     */
    private void pullEvent() {
        float moved = mCurrentMode == Mode.PULL_FROM_START ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
        int height = Math.round(Math.max(moved, 0) / FRICTION);
        setLayoutHeight(mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout, height);

        State state = height >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mState) {
            setState(state);
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                setLayoutHeight(mHeaderLayout, 0);
                setLayoutHeight(mFooterLayout, 0);
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                setLayoutHeight(layout, mRefreshHeight);
                if (mOnPullEventListener != null) {
                    mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
                }
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else {
                    setState(State.RESET);
                }
                break;
        }
    }

    private void setLayoutHeight(LoadingLayout layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }
}
