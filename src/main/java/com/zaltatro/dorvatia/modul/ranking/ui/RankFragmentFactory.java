/*
 * Hosts the period pages of one ranking type in a ViewPager under a row of period tabs. The tab
 * row and the pager drive each other: a tab tap moves the pager, and a page change selects the
 * tab, updates which child is selected and posts RankPeriodEvent. Focus changes from
 * RankTabFragment repost the current period and an empty RankTextEvent, then update the children.
 * A child counts as selected only while this ranking has focus and its page is current. The
 * pager's view id is saved with the state, so child fragments restored by FragmentPagerAdapter
 * find their pager again.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.helper.PagerFragmentHelper;
import com.zaltatro.dorvatia.modul.ranking.event.RankPeriodEvent;
import com.zaltatro.dorvatia.modul.ranking.event.RankTextEvent;

import de.greenrobot.event.EventBus;

/**
 * A native ranking tab of the ranking screen (the tabs that no web page shows). The hour rankings
 * (types 0 and 5) have one page; the others have a page per period (this week, this month, all
 * time) under a row of period tabs. Each change of period is announced with RankPeriodEvent.
 */
public class RankFragmentFactory extends RankTabFragment {
    private static final String KEY_RANK_TYPE = "RANK_TYPE_EXTRA";
    private static final String KEY_IS_KUMAO = "RANK_IS_KUMAO";
    private static final String KEY_PAGER_ID = "RANK_PAGER_ID";
    /**
     * One label per period page. Their count is the page count of rankings with more than one
     * period, and a page's index is the period passed to RankDetailItemFragment.
     */
    private static final String[] PERIOD_LABELS = {"周榜", "月榜", "总榜"};

    private int rankType;
    private boolean isKumao;
    private ViewPager viewPager;
    private RankItemTabLayout periodTabs;
    private RankTabAdapter pagerAdapter;
    /**
     * NO_ID until the first view is made; from then on it is saved and reused.
     */
    private int pagerId = View.NO_ID;

    public static Fragment createFragment(int rankType, boolean isKumao) {
        RankFragmentFactory fragment = new RankFragmentFactory();
        Bundle args = new Bundle();
        args.putInt(KEY_RANK_TYPE, rankType);
        args.putBoolean(KEY_IS_KUMAO, isKumao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            rankType = args.getInt(KEY_RANK_TYPE);
            isKumao = args.getBoolean(KEY_IS_KUMAO);
        }
        // Restoring the id before onCreateView gives the new pager the id the saved child
        // fragments were attached under.
        if (savedInstanceState != null) {
            pagerId = savedInstanceState.getInt(KEY_PAGER_ID, View.NO_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGER_ID, pagerId);
    }

    private int getPeriodCount() {
        // Example: type 0 or 5 gives one page, and type 6 gives three.
        return rankType == 0 || rankType == 5 ? 1 : PERIOD_LABELS.length;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        periodTabs = new RankItemTabLayout(inflater.getContext());
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        root.addView(periodTabs, tabParams);
        viewPager = new ViewPager(inflater.getContext());
        // generateViewId returns an id not used by other generated ids, so each ranking tab's
        // pager gets its own.
        if (pagerId == View.NO_ID) {
            pagerId = View.generateViewId();
        }
        viewPager.setId(pagerId);
        // Height 0 with weight 1 gives the pager all the space below the tab row.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // With a single page the tab row is hidden and gets no labels.
        if (getPeriodCount() > 1) {
            periodTabs.setLabels(PERIOD_LABELS);
        } else {
            periodTabs.setVisibility(View.GONE);
        }
        periodTabs.setOnTabSelectListener(new RankItemTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // The pager's change listener then selects the tab and posts the event, so the tap
                // itself posts nothing.
                viewPager.setCurrentItem(index);
            }
        });
        pagerAdapter = new RankTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                periodTabs.selectTab(position);
                notifyPagesSelected();
                // The position is the period index, from 0 to getPeriodCount() - 1.
                EventBus.getDefault().post(new RankPeriodEvent(rankType, position));
            }
        });
        return root;
    }

    @Override
    public void onTabFocusChange(boolean focused) {
        super.onTabFocusChange(focused);
        if (focused) {
            // Gaining focus reposts the current period and posts an empty RankTextEvent.
            EventBus.getDefault().post(new RankPeriodEvent(rankType, getCurrentTabIndex()));
            EventBus.getDefault().post(new RankTextEvent(""));
        }
        // This also runs when focus is lost, so that every child is marked unselected.
        notifyPagesSelected();
    }

    /** Tells each period page whether it is the one shown while this ranking has focus. */
    private void notifyPagesSelected() {
        // Before onCreateView there are no pages to update.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // A null or non-tab result fails the instanceof check and is skipped.
            Fragment fragment = PagerFragmentHelper.getFragment(manager, viewPager, i);
            if (fragment instanceof BaseTabFragment && !fragment.isDetached()) {
                ((BaseTabFragment) fragment).setTabSelected(tabFocused && i == viewPager.getCurrentItem());
            }
        }
    }

    /** The period page shown, counted from 0. */
    public int getCurrentTabIndex() {
        // 0 before the view exists.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /** Whether the page is going away, so late answers must not touch it. */
    public boolean isFinishing() {
        return isHostInvalid();
    }

    public class RankTabAdapter extends FragmentPagerAdapter {

        public RankTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet, so
            // each period page is created once per child fragment manager.
            return RankDetailItemFragment.newInstance(rankType, position, isKumao);
        }

        @Override
        public int getCount() {
            return getPeriodCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A single page has an empty title.
            return getPeriodCount() > 1 ? PERIOD_LABELS[position] : "";
        }
    }
}
