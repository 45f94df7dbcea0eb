package com.zaltatro.dorvatia.allinone.common.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

/**
 * Finds the fragment that a FragmentPagerAdapter added for a page of a ViewPager.
 */
public class PagerFragmentHelper {

    /**
     * FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" + item
     * id, the item id being the position unless the adapter overrides getItemId.
     *
     * @return the page's fragment, or null when it was not created yet
     */
    public static Fragment getFragment(FragmentManager fragmentManager, ViewPager viewPager, int position) {
        if (fragmentManager == null || viewPager == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
}
