/*
 * Shows a contribution ranking page with three tabs (day, week and total), each backed by its own
 * child fragment that receives this fragment's arguments. onActivityCreated enables and binds the
 * tab and title delegates, builds the tabs, configures the title bar and then registers on the
 * event bus; onDestroyView unregisters. Tab changes reported by the title bar reach selectTab,
 * which records the position and sends one statistics event per newly chosen tab. A MarkerEventK
 * delivered through the bus closes the page.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTabController;
import com.zaltatro.android.common.delegate.DelegateTitleBar;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventK;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

@PageInfoAnnotation(id = 492172477)
public class ContributionTopsMainFragment extends DelegateFragment implements
        DelegateTitleBar.OnTabChangeListener,
        TitleBarDelegate.OnCollectClickListener {

    /**
     * Starts at -1 so the first selectTab(0) differs from it and sends the day-tab event;
     * afterwards it holds the last accepted position so repeats are ignored.
     */
    private int selectedTab = -1;

    /**
     * Index i names the child fragment for tab i in the child fragment manager; the same index is
     * used for subFragments and for the tab order, so the three must stay aligned.
     */
    private final String[] tabTags = {
            "contribution_tops_fragment_day",
            "contribution_tops_fragment_week",
            "contribution_tops_fragment_total"
    };

    /**
     * Filled by the create*Fragment methods while setupTabs runs: slot 0 day, 1 week, 2 total.
     */
    private ContributionSubBaseFragment[] subFragments = new ContributionSubBaseFragment[3];

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(KuqunResources.layout.kuqun_contribution_tops_main, container, false); }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupTabs reads getTabDelegate() and the lines after it read getTitleDelegate(), so the
        // delegates are enabled and then bound to the views first.
        enableTabDelegate(this);
        enableTitleDelegate();
        initDelegates();
        setupTabs(savedInstanceState);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setHelpVisible(false);
        getTitleDelegate().setCollectListener(this);
        getTitleDelegate().getCollectButton().setColorFilter(getResources().getColor(KuqunResources.color.kuqun_title_icon_tint));
        getTitleDelegate().setTitle(getHostContext().getString(KuqunResources.string.kuqun_contribution_ending_text));
        // Pairs with unregister2 in onDestroyView; while registered, posted MarkerEventK instances
        // reach onEventMainThread.
        BusRegistry.register2(getActivity().getClassLoader(), ContributionTopsMainFragment.class.getName(), this);
    }

    /**
     * Tabs are added day, week, total, so tab positions 0, 1, 2 match tabTags, subFragments and
     * the cases in selectTab.
     */
    private void setupTabs(Bundle savedInstanceState) {
        DelegateTabController.DelegateTabBuilder tabBuilder = new DelegateTabController.DelegateTabBuilder();
        tabBuilder.addTab(createDayFragment(savedInstanceState), getString(KuqunResources.string.kuqun_ranking_tab_day),
                tabTags[0]);
        tabBuilder.addTab(createWeekFragment(savedInstanceState), getString(KuqunResources.string.kuqun_ranking_tab_week),
                tabTags[1]);
        tabBuilder.addTab(createTotalFragment(savedInstanceState), getString(KuqunResources.string.kuqun_ranking_tab_total),
                tabTags[2]);
        // The builder is handed over only after all three tabs are added, and the tab view is
        // styled afterwards.
        getTabDelegate().setBuilder(tabBuilder);
        getTabDelegate().getTabView().setBackgroundColor(getResources().getColor(KuqunResources.color.kuqun_tab_background));
        getTabDelegate().getTabView().setTabStyle(KuqunResources.color.kuqun_tab_text, KuqunResources.drawable.kuqun_tab_indicator);
        // Marks the day tab as selected and sends its statistics event; because selectedTab starts
        // at -1 this first call always passes the duplicate check.
        selectTab(0);
    }

    /**
     * On recreation the child fragment manager already holds the day fragment under tabTags[0], so
     * it is looked up rather than created a second time; on a fresh start a new day fragment gets
     * this fragment's arguments.
     */
    private DelegateFragment createDayFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            subFragments[0] = (ContributionSubBaseFragment)
                    getChildFragmentManager().findFragmentByTag(tabTags[0]);
        } else {
            subFragments[0] = new ContributionSubDayFragment();
            subFragments[0].setArguments(getArguments());
        }
        return subFragments[0];
    }

    /**
     * Same restore-or-create pattern as the day tab, using slot and tag index 1.
     */
    private DelegateFragment createWeekFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            subFragments[1] = (ContributionSubBaseFragment)
                    getChildFragmentManager().findFragmentByTag(tabTags[1]);
        } else {
            subFragments[1] = new ContributionSubWeekFragment();
            subFragments[1].setArguments(getArguments());
        }
        return subFragments[1];
    }

    /**
     * Same restore-or-create pattern, using slot and tag index 2.
     */
    private DelegateFragment createTotalFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            subFragments[2] = (ContributionSubBaseFragment)
                    getChildFragmentManager().findFragmentByTag(tabTags[2]);
        } else {
            subFragments[2] = new ContributionSubTotalFragment();
            subFragments[2].setArguments(getArguments());
        }
        return subFragments[2];
    }

    private void selectTab(int position) {
        // Positions outside 0 to 2 are ignored without any event.
        if (position != 0
                && position != 1
                && position != 2) {
            return;
        }
        // Reselecting the current tab returns here so no duplicate statistics event is sent.
        if (position == selectedTab) {
            return;
        }
        if (subFragments == null
                || position < 0
                || position >= subFragments.length) {
            // With logging enabled an invalid position throws to make it visible; otherwise it
            // returns quietly.
            if (KgLog.isLogEnabled()) {
                throw new RuntimeException();
            }
            return;
        }
        // Example: moving from day (0) to week (1) passes all checks, sets selectedTab to 1 and
        // sends CONTRIBUTION_WEEK_TAB; a second onTabSelected(1) then stops at the equality check.
        selectedTab = position;
        switch (position) {
            case 0:
                BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.CONTRIBUTION_DAY_TAB));
                break;
            case 1:
                BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.CONTRIBUTION_WEEK_TAB));
                break;
            case 2:
                BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.CONTRIBUTION_TOTAL_TAB));
                break;
            default:
                break;
        }
    }

    /**
     * These three overrides return false, so this page reports no playing bar, no menu and no
     * title-bar shadow to its host.
     */
    @Override
    public boolean hasPlayingBar() { return false; }

    @Override
    public boolean hasMenu() { return false; }

    @Override
    public boolean hasTitleBarShadow() { return false; }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus registration made in onActivityCreated so a torn-down view no longer
        // receives events.
        BusRegistry.unregister2(this);
    }

    @Override
    public void onTabSelected(int which) {
        // Title-bar tab clicks arrive here and go through the same checks as the initial
        // selection.
        selectTab(which);
    }

    @Override
    public void onCollectClick(View v) {
        // The collect button, tinted in onActivityCreated, opens a fixed contribution-rules web
        // page.
        KuqunNavigationUtils.openWebPageWithTitle("", "http://m.app.example/chat/static/rule_contribute.html");
    }

    /**
     * The page-scroll callbacks do nothing here; tab tracking relies on onTabSelected instead.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Any MarkerEventK delivered through the bus registration closes this page.
     */
    public void onEventMainThread(MarkerEventK e) { finish(); }
}
