/*
 * Shows two DynamicsFragment pages in a ViewPager, one per entry of PAGE_TYPES, and forwards each
 * DynamicCallback hook to the page in front. A TabIndexEvent selects a page. If the event arrives
 * before the view exists, its index waits in pendingIndex until onCreateView builds the pager. The
 * page in front is found by matching the children's "type" argument against the type at the
 * pager's current position. So every hook does nothing while the view is missing, the fragment is
 * not added, or that page's child has not been created yet.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.event.TabIndexEvent;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * The merged dynamics tab of the follow page (dynamic merge on): the followed stars' dynamics
 * (page 0) and the hot dynamics (page 1) in one pager. A TabIndexEvent turns it to the page it
 * names; the follow page's refresh and focus hooks go to the page in front.
 */
public class BigDynamicsFragment extends BaseFragment implements DynamicCallback {

    /** The dynamics list type of each page: followed dynamics, hot dynamics. */
    private static final int[] PAGE_TYPES = {6, 26};

    /**
     * Null until onCreateView runs; while it is null, tab events are stored in pendingIndex
     * instead of applied.
     */
    private ViewPager viewPager;
    /**
     * Tab index from a TabIndexEvent that came before the pager existed; -1 means none is waiting.
     */
    private int pendingIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are registered here rather than with the view, so a TabIndexEvent sent before
        // onCreateView is still heard and kept in pendingIndex.
        registerEvents();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // A ViewPager made in code has no id, and FragmentPagerAdapter adds its pages into the
        // container by that id, so one is generated.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The adapter calls getItem only for a position with no fragment yet. The two
                // pages differ only in "type": position 1 gets PAGE_TYPES[1], which is 26.
                DynamicsFragment fragment = new DynamicsFragment();
                Bundle b = new Bundle();
                b.putBoolean("is_host", false);
                b.putLong("kugouid", GlobalUser.getKugouId());
                b.putInt("page_id", 307683367);
                // currentPage finds the page again by this value, so the entries of PAGE_TYPES
                // must stay distinct.
                b.putInt("type", PAGE_TYPES[position]);
                b.putBoolean("is_from_main", true);
                fragment.setArguments(b);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_TYPES.length;
            }
        });
        // Fires on a swipe and on setCurrentItem from an event, whenever the selected page
        // changes, so the newly selected page gets the focus hook.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageFocus();
            }
        });
        // Applies a tab chosen before the view existed, without a scroll animation, and clears it
        // so it is applied only once.
        if (pendingIndex >= 0) {
            viewPager.setCurrentItem(pendingIndex, false);
            pendingIndex = -1;
        }
        return viewPager;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TabIndexEvent event) {
        // Indexes outside the pages are ignored; with two types, index 2 or -1 does nothing.
        if (event == null || event.getTabIndex() < 0 || event.getTabIndex() >= PAGE_TYPES.length) {
            return;
        }
        if (viewPager == null) {
            pendingIndex = event.getTabIndex();
        } else {
            // Switches with the default smooth scroll; the page change listener then passes focus
            // to the new page.
            viewPager.setCurrentItem(event.getTabIndex());
        }
    }

    /** The page in front, when it takes the dynamics hooks. */
    private DynamicCallback currentPage() {
        // getChildFragmentManager is asked only while this fragment is added and its pager exists.
        if (viewPager == null || !isAdded()) {
            return null;
        }
        // Takes the first child whose "type" equals the current position's type; for example, at
        // position 0 it looks for type 6.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DynamicCallback && fragment.getArguments() != null
                    && fragment.getArguments().getInt("type") == PAGE_TYPES[viewPager.getCurrentItem()]) {
                return (DynamicCallback) fragment;
            }
        }
        return null;
    }

    /**
     * This hook and the ones below forward to the page in front, or do nothing when currentPage
     * finds none.
     */
    @Override
    public void refreshDynamic() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.refreshDynamic();
        }
    }

    @Override
    public void refreshCurrentTab() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.refreshCurrentTab();
        }
    }

    @Override
    public void onPageFocus() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.onPageFocus();
        }
    }

    @Override
    public void onRefreshRequest() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.onRefreshRequest();
        }
    }

    @Override
    public void onDoubleClickRefresh() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.onDoubleClickRefresh();
        }
    }

    @Override
    public void refresh() {
        DynamicCallback page = currentPage();
        if (page != null) {
            page.refresh();
        }
    }
}
