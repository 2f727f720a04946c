package co.landatec.apps.lib.deps.viewpagerindicator;

/**
 * Extension of ViewPager.PagerAdapter for indicators which also support icons.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
