package co.landatec.apps.assistant.widget.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh around a ListView: put the ListView inside this layout. Pulling the list down
 * while it shows its first row opens a header; released far enough, the header stays open and the
 * listener's onRefresh runs (on the UI thread) until finishRefreshing() closes it. The time of the
 * last refresh is kept per id given to setOnRefreshListener.
 */
public class RefreshableListView extends LinearLayout {

    public interface PullToRefreshListener {
        public void onRefresh();
    }

    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;

    private static final String UPDATED_AT = "updated_at";

    private PullToRefreshListener mListener;
    private SharedPreferences preferences;
    private View header;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView description;
    private TextView updateAt;
    private int headerHeight;
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private int mId = -1;
    private float yDown;
    private int touchSlop;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        header = LayoutInflater.from(context).inflate(R.layout.widget_refreshable_header, null);
        progressBar = (ProgressBar) header.findViewById(R.id.widget_refresh_progress);
        description = (TextView) header.findViewById(R.id.widget_refresh_description);
        updateAt = (TextView) header.findViewById(R.id.widget_refresh_updated_at);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshUpdatedAtValue();
    }

    /**
     * id keeps this list's last refresh time apart from other lists'.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
        refreshUpdatedAtValue();
    }

    /**
     * Closes the header and records now as the last refresh time.
     */
    public void finishRefreshing() {
        currentStatus = STATUS_REFRESH_FINISHED;
        preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
        setHeaderHeight(0);
        updateHeaderView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - yDown;
                if (distance > touchSlop && currentStatus != STATUS_REFRESHING && isListAtTop()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStatus == STATUS_REFRESHING) {
                    return true;
                }
                int pulled = (int) ((event.getRawY() - yDown) / 2);
                if (pulled <= 0) {
                    setHeaderHeight(0);
                    currentStatus = STATUS_REFRESH_FINISHED;
                } else {
                    setHeaderHeight(pulled);
                    currentStatus = pulled > headerHeight ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                }
                updateHeaderView();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                    currentStatus = STATUS_REFRESHING;
                    setHeaderHeight(headerHeight);
                    updateHeaderView();
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                    currentStatus = STATUS_REFRESH_FINISHED;
                    setHeaderHeight(0);
                    updateHeaderView();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isListAtTop() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    break;
                }
            }
        }
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    private void updateHeaderView() {
        switch (currentStatus) {
            case STATUS_PULL_TO_REFRESH:
                description.setText(R.string.widget_refresh_pull_to_refresh);
                progressBar.setVisibility(View.GONE);
                break;
            case STATUS_RELEASE_TO_REFRESH:
                description.setText(R.string.widget_refresh_release_to_refresh);
                progressBar.setVisibility(View.GONE);
                break;
            case STATUS_REFRESHING:
                description.setText(R.string.widget_refresh_refreshing);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                description.setText(R.string.widget_refresh_pull_to_refresh);
                progressBar.setVisibility(View.GONE);
                break;
        }
        refreshUpdatedAtValue();
    }

    private void refreshUpdatedAtValue() {
        long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
        if (lastUpdateTime == -1) {
            updateAt.setText(R.string.widget_refresh_not_updated_yet);
        } else {
            String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastUpdateTime));
            updateAt.setText(getResources().getString(R.string.widget_refresh_updated_at, time));
        }
    }
}
