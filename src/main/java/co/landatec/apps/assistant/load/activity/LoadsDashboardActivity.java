/*
 * Shows published loads on two tabs in a ViewPager driven by a tab indicator:
 * PublishOnProcessingFragment at index 0 and PublishOnClosedFragment at index 1. onCreate builds
 * the fragment list, swaps in any fragments the FragmentManager restored, and attaches the adapter
 * and the indicator. Selecting a page calls onResume on that fragment directly. onResume jumps
 * back to tab 0 once when MainApplication.switchTab is set.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.load.adapter.PublishLoadTabPageIndicatorAdapter;
import co.landatec.apps.assistant.load.fragment.PublishOnClosedFragment;
import co.landatec.apps.assistant.load.fragment.PublishOnProcessingFragment;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseFragmentActivity;
import co.landatec.apps.lib.deps.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LoadsDashboardActivity extends BaseFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.indicator)
    TabPageIndicator tabPageIndicator;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    /**
     * The list is static, so every onCreate replaces the list seen through the class. Its order
     * fixes the tab order.
     */
    public static List<Fragment> fragmentList;

    private FragmentPagerAdapter fragmentPagerAdapter;
    private int currentTabPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_dashboard);
        ButterKnife.inject(this);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new PublishOnProcessingFragment());
        fragmentList.add(new PublishOnClosedFragment());
        // After a re-creation the pager shows the fragments that the FragmentManager restored;
        // the list holds those.
        for (int i = 0; i < fragmentList.size(); i++) {
            // The tag follows the "android:switcher:<pager id>:<item id>" naming of
            // FragmentPagerAdapter, with the item id taken as the position. Without the swap, the
            // list would hold new instances the pager never shows, and the onResume call on page
            // selection would reach a fragment that is not attached.
            Fragment restored = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            if (restored != null) {
                fragmentList.set(i, restored);
            }
        }
        fragmentPagerAdapter = new PublishLoadTabPageIndicatorAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages the pager keeps alive get no lifecycle onResume when swiped to, so the
                // selected fragment's onResume is invoked by hand on each selection.
                fragmentList.get(position).onResume();
                currentTabPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setCommonHeaderBarStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: when tab 1 is showing and switchTab is true, the flag is cleared and the view
        // moves to tab 0. When tab 0 is showing, the flag stays set until a later resume on tab 1.
        if (viewPager.getCurrentItem() == 1 && MainApplication.switchTab) {
            MainApplication.switchTab = false;
            tabPageIndicator.setCurrentItem(0);
        }
    }

    public void setCommonHeaderBarStyle() {
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_blue));
        commonHeaderBar.setHeaderTitle(R.string.loads_dashboard_act_01);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    /**
     * Starts the dashboard with no extras.
     */
    public static void actionStart(Context packageContext) {
        Intent intent = new Intent(packageContext, LoadsDashboardActivity.class);
        packageContext.startActivity(intent);
    }
}
