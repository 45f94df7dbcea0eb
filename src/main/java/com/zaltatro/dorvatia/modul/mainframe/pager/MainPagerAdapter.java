package com.zaltatro.dorvatia.modul.mainframe.pager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainTab;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the main frame's tab pager: one page for each MainTab that has a fragment class (the
 * play-square page only while the play-game tab is shown), in declaration order, so page i is the
 * tab of bottom view i.
 */
public class MainPagerAdapter {

    /** Lets the host fill in a page fragment's arguments before the pager adds it. */
    public interface PageFragmentProvider {
        Fragment onCreateFragment(Fragment fragment, int position);
    }

    private final FragmentActivity activity;
    private final List<MainTab> tabs = new ArrayList<>();
    private final Set<String> fragmentNames = new HashSet<>();
    private LazyLoadViewPager pager;
    private PagerAdapter adapter;
    private LazyLoadViewPager.OnPageChangeListener pageListener;
    private PageFragmentProvider provider;
    private int tabIndex;

    public MainPagerAdapter(FragmentActivity activity) {
        this.activity = activity;
        boolean playGameShown = MPSquareConfigManager.getInstance().isPlayGameShown();
        for (MainTab tab : MainTab.values()) {
            if (tab.getTabClass() == null) {
                continue;
            }
            if (tab == MainTab.PLAYSQURE && !playGameShown) {
                continue;
            }
            tabs.add(tab);
        }
    }

    /** Same tag FragmentPagerAdapter gives the page fragment with the given id in that pager. */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void bindViewPager(LazyLoadViewPager viewPager) {
        this.pager = viewPager;
    }

    /**
     * Sets up the adapter and shows page startIndex. When the activity is restored, the pager
     * adapter finds the fragments the fragment manager kept by their tags.
     */
    public void init(boolean restored, int startIndex, LazyLoadViewPager.PageChangeAdapter listener,
                     PageFragmentProvider provider) {
        this.provider = provider;
        this.tabIndex = startIndex;
        if (pager == null) {
            return;
        }
        adapter = new PagerAdapter(activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        if (listener != null) {
            pageListener = listener;
            pager.addOnPageChangeListener(listener);
        }
        if (startIndex >= 0 && startIndex < tabs.size()) {
            pager.setCurrentItem(startIndex, false);
        }
    }

    /** The page index the pager was started with. */
    public int getTabIndex() {
        return tabIndex;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public LazyLoadViewPager getPager() {
        return pager;
    }

    public int getContainerId() {
        return pager != null ? pager.getId() : 0;
    }

    public int getViewPagerId() {
        return getContainerId();
    }

    public int getCurrentItem() {
        return pager != null ? pager.getCurrentItem() : 0;
    }

    public int getCurrentIndex() {
        return getCurrentItem();
    }

    public int getCurrentPosition() {
        return pager != null ? pager.getCurrentPosition() : 0;
    }

    public void setCurrentItem(int position) {
        if (pager != null && position >= 0 && position < tabs.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    /** The tab id of the page shown, or -1 with no page. */
    public int getCurrentTab() {
        MainTab tab = getTab(getCurrentItem());
        return tab != null ? tab.getTabId() : -1;
    }

    public MainTab getTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    /** Index of the mine page, or -1 when it has none. */
    public int getUserTabIndex() {
        return tabs.indexOf(MainTab.ME);
    }

    /** The mine page needs a signed-in user. */
    public int getLoginRequiredIndex() {
        return getUserTabIndex();
    }

    public Fragment getCurrentFragment() {
        return adapter != null ? adapter.getItemFragment(getCurrentItem()) : null;
    }

    public void recordFragmentName(int viewId, long id) {
        fragmentNames.add(makeFragmentName(viewId, id));
    }

    public void destroy() {
        if (pager != null && pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = null;
        provider = null;
        fragmentNames.clear();
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;

        PagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            MainTab tab = tabs.get(position);
            Fragment fragment = Fragment.instantiate(activity, tab.getTabClass().getName(), new Bundle());
            if (provider != null) {
                fragment = provider.onCreateFragment(fragment, position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            recordFragmentName(container.getId(), getItemId(position));
            return super.instantiateItem(container, position);
        }

        /** The page fragment at position once the pager has added it, or null. */
        public Fragment getItemFragment(int position) {
            if (pager == null) {
                return null;
            }
            return fragmentManager.findFragmentByTag(makeFragmentName(pager.getId(), getItemId(position)));
        }
    }
}
