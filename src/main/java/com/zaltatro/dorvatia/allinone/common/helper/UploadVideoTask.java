package com.zaltatro.dorvatia.allinone.common.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Finds the page fragments of a ViewPager fed by a FragmentPagerAdapter, by the tag the adapter
 * gives them ("android:switcher:" + view id + ":" + item id).
 */
public class UploadVideoTask {

    /**
     * The fragment of the page at position, or null when it was not created yet. The item id is
     * the position, as FragmentPagerAdapter uses by default.
     */
    public static Fragment findPagerFragment(FragmentManager fragmentManager, ViewPager viewPager, int position) {
        if (fragmentManager == null || viewPager == null) {
            return null;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
}
