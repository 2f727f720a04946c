package co.landatec.apps.lib.deps.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles (and icons
 * when the adapter is an IconPagerAdapter). Tapping a tab turns the pager to it; turning the pager
 * selects its tab. Page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        TextView tabView = new TextView(getContext());
        tabView.setTag(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER);
        tabView.setPadding(padding, padding, padding, padding);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabView.setTextColor(getResources().getColorStateList(R.color.vpi_tab_text));
        tabView.setBackgroundResource(R.drawable.vpi_tab_background);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void selectTab(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final View child = mTabLayout.getChildAt(i);
            boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
