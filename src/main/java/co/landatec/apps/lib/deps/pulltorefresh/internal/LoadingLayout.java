package co.landatec.apps.lib.deps.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.lib.deps.pulltorefresh.ILoadingLayout;

/**
 * Header or footer of a pull-to-refresh view. It shows the label of the current state (pull,
 * release or refreshing) and, once set, the last updated label.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final TextView mText;
    private final TextView mSubText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptr_loading_layout, this);
        mImage = (ImageView) findViewById(R.id.ptr_image);
        mText = (TextView) findViewById(R.id.ptr_text);
        mSubText = (TextView) findViewById(R.id.ptr_sub_text);

        mPullLabel = context.getString(fromStart ? R.string.ptr_pull_label_from_start : R.string.ptr_pull_label_from_end);
        mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
        mReleaseLabel = context.getString(R.string.ptr_release_label);
        reset();
    }

    public void reset() {
        mText.setText(mPullLabel);
    }

    public void pullToRefresh() {
        mText.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mText.setText(mReleaseLabel);
    }

    public void refreshing() {
        mText.setText(mRefreshingLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            mSubText.setVisibility(View.GONE);
        } else {
            mSubText.setText(label);
            mSubText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImage.setImageDrawable(imageDrawable);
        mImage.setVisibility(imageDrawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mText.setTypeface(tf);
    }
}
