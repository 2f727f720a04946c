package co.landatec.apps.assistant.load.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the published loads dashboard: page 0 the loads in progress, page 1 the closed ones,
 * with the tab titles that TabPageIndicator shows.
 */
public class PublishLoadTabPageIndicatorAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = new String[]{"进行中", "已关闭"};

    private List<Fragment> fragmentList;

    public PublishLoadTabPageIndicatorAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
