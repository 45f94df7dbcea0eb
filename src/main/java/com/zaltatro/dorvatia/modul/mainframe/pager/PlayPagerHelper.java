package com.zaltatro.dorvatia.modul.mainframe.pager;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlayTogetherFragment;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlayTogetherFragment2;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.TabConfigHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabSelectable;

import java.util.ArrayList;
import java.util.List;

/**
 * The play square's tab pager: one page per tab of the TabConfigHelper (the game tab 1001 shows
 * PlayTogetherFragment, every other tab PlayTogetherFragment2). Pages get the square's entry
 * source ("from_source") and display config ("KEY_PLAY_LIST_CONFIG"); they are tagged by tab id,
 * so a changed tab list rebuilds only the pages whose tab changed.
 */
public class PlayPagerHelper {

    private static final int GAME_TAB_ID = 1001;

    private final Activity activity;
    private LazyLoadViewPager pager;
    private PlayPagerAdapter pagerAdapter;
    private int currentPage;

    public PlayPagerHelper(Activity activity) {
        this.activity = activity;
    }

    public void bindViewPager(LazyLoadViewPager viewPager) {
        this.pager = viewPager;
    }

    /**
     * Builds the pager adapter for the helper's tabs and shows page currentIndex. When restored,
     * the pager finds the fragments the fragment manager kept by their tags.
     */
    public void init(boolean restored, int currentIndex, TabConfigHelper tabHelper, FragmentManager fragmentManager) {
        this.currentPage = currentIndex;
        pagerAdapter = new PlayPagerAdapter(fragmentManager);
        pagerAdapter.setTabHelper(tabHelper);
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            if (currentIndex >= 0 && currentIndex < pagerAdapter.getCount()) {
                pager.setCurrentItem(currentIndex, false);
            }
        }
    }

    public PlayPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /** Records the page the pager shows now (after a swipe settled). */
    public void setCurrentPage(int index) {
        if (pagerAdapter == null || index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        currentPage = index;
    }

    /**
     * Shows page index at once and tells the added pages whether they are the selected one; with
     * visible false every page is told it is not selected.
     */
    public void selectPage(int index, boolean visible) {
        if (pagerAdapter == null || index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        currentPage = index;
        if (pager != null && pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = getFragment(i);
            if (fragment instanceof TabSelectable) {
                ((TabSelectable) fragment).setSelected(visible && i == index);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** The page fragment the pager has added at position, or null. */
    public Fragment getFragment(int position) {
        if (pager == null || pagerAdapter == null || position < 0 || position >= pagerAdapter.getCount()) {
            return null;
        }
        return pagerAdapter.fragmentManager.findFragmentByTag(
                MainPagerAdapter.makeFragmentName(pager.getId(), pagerAdapter.getItemId(position)));
    }

    public void release() {
        if (pagerAdapter != null) {
            pagerAdapter.tabs.clear();
            pagerAdapter.tabHelper = null;
        }
    }

    public class PlayPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private TabConfigHelper tabHelper;
        private final List<PlayClassifyTabEntity> tabs = new ArrayList<>();
        /** Tab ids at the last setTabHelper, to tell whether the tabs changed. */
        private final List<Integer> tabIds = new ArrayList<>();
        private boolean refresh;
        private boolean dataReady;

        PlayPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        /** Shows the helper's tabs; needsRefresh tells whether they differ from the last ones. */
        public void setTabHelper(TabConfigHelper helper) {
            this.tabHelper = helper;
            tabs.clear();
            if (helper != null) {
                tabs.addAll(helper.getTabs());
            }
            List<Integer> ids = new ArrayList<>();
            for (PlayClassifyTabEntity tab : tabs) {
                ids.add(tab.tabId);
            }
            refresh = !ids.equals(tabIds);
            tabIds.clear();
            tabIds.addAll(ids);
            notifyDataSetChanged();
        }

        /** Marks whether the tabs came from the server (true) or are the cached/default ones. */
        public void setDataReady(boolean ready) {
            this.dataReady = ready;
        }

        public boolean isDataReady() {
            return dataReady;
        }

        public boolean needsRefresh() {
            return refresh;
        }

        @Override
        public long getItemId(int position) {
            return position >= 0 && position < tabs.size() ? tabs.get(position).tabId : position;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            PlayClassifyTabEntity tab = tabs.get(position);
            Bundle arguments = new Bundle();
            arguments.putInt("KEY_PAGE_INDEX", position);
            arguments.putInt("KEY_TAB_ID", tab.tabId);
            if (tabHelper != null) {
                arguments.putString("from_source", tabHelper.getFromSource());
                arguments.putParcelable("KEY_PLAY_LIST_CONFIG", tabHelper.getExtraConfig());
            }
            String fragmentClass = tab.tabId == GAME_TAB_ID
                    ? PlayTogetherFragment.class.getName() : PlayTogetherFragment2.class.getName();
            return Fragment.instantiate(activity, fragmentClass, arguments);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getcName();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof Fragment) {
                Bundle arguments = ((Fragment) object).getArguments();
                if (arguments != null) {
                    int index = arguments.getInt("KEY_PAGE_INDEX", -1);
                    if (index < 0 || index >= tabs.size() || tabs.get(index).tabId != arguments.getInt("KEY_TAB_ID", -1)) {
                        return POSITION_NONE;
                    }
                }
            }
            return super.getItemPosition(object);
        }
    }
}
