/*
 * Runs a full-screen, three-page introduction before the main launcher. A ViewPager shows one
 * FirstGuideFragment per guide drawable through a FragmentPagerAdapter. A page-change listener
 * keeps three indicator labels, the pager background and the visibility of the enter button in
 * step with the current page. The enter button, shown only on the last page, opens
 * LauncherActivity and finishes this activity.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends FragmentActivity {

    private ViewPager viewPager;

    private FirstGuideFragmentPagerAdapter firstGuideFragmentPagerAdapter;

    private TextView p1Tv, p2Tv, p3Tv;
    private LinearLayout enterLayout;
    private Button enterBt;

    private FirstGuidePageChangerListener firstGuidePageChangerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags and the no-title feature are set before super.onCreate and
        // setContentView so they apply to the window as it is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide_layout);

        p1Tv = (TextView) findViewById(R.id.p1_tv);
        p2Tv = (TextView) findViewById(R.id.p2_tv);
        p3Tv = (TextView) findViewById(R.id.p3_tv);

        enterLayout = (LinearLayout) findViewById(R.id.enter_layout);
        enterBt = (Button) findViewById(R.id.enter_bt);

        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstGuideActivity.this, LauncherActivity.class);
                // Finishing right after starting LauncherActivity removes the guide from the back
                // stack, so Back from the launcher does not return here.
                startActivity(intent);
                FirstGuideActivity.this.finish();
            }
        });

        List<Fragment> fragments = new ArrayList<Fragment>();
        // The order here fixes the page order, and onPageSelected's cases 0 to 2 assume exactly
        // these three pages.
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_1));
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_2));
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_3));

        firstGuideFragmentPagerAdapter = new FirstGuideFragmentPagerAdapter(getSupportFragmentManager());
        // Must be called before setAdapter, since getCount dereferences the list and a null list
        // would throw.
        firstGuideFragmentPagerAdapter.setFragments(fragments);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        // onPageSelected is not triggered for the initial page, so page 0's background is set here
        // to match case 0.
        viewPager.setBackgroundColor(getResources().getColor(R.color.light_green));
        viewPager.setAdapter(firstGuideFragmentPagerAdapter);
        firstGuidePageChangerListener = new FirstGuidePageChangerListener();
        viewPager.setOnPageChangeListener(firstGuidePageChangerListener);
    }

    /**
     * Serves fragments from a list supplied after construction; getItem and getCount simply index
     * into and size that list.
     */
    private class FirstGuideFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FirstGuideFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

    }

    class FirstGuidePageChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Highlights the indicator for the selected page in white and dims the other two,
            // changes the pager background for each page, and shows enterLayout only on the last
            // page. An index outside 0 to 2 changes nothing.
            switch (i) {
                case 0:
                    p1Tv.setTextColor(getResources().getColor(R.color.white));
                    p2Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p3Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    enterLayout.setVisibility(View.GONE);
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_green));
                    break;
                case 1:
                    p1Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p2Tv.setTextColor(getResources().getColor(R.color.white));
                    p3Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    enterLayout.setVisibility(View.GONE);
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_orange));
                    break;
                case 2:
                    p1Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p2Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p3Tv.setTextColor(getResources().getColor(R.color.white));
                    enterLayout.setVisibility(View.VISIBLE);
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
