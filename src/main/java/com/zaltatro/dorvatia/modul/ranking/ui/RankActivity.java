/*
 * Hosts the ranking screen: a ViewPager of rank fragments under a tab strip, configured from
 * intent extras. readIntentExtras stores the extras, initViews binds views and replaces the share
 * helper, and setupTabs builds the tab list from feature switches and config. setupTabs then picks
 * the start page whose type matches the requested rank type and attaches a fresh adapter. This
 * sequence runs on create, on a new intent that is not a Weibo share response, and after request 5
 * returns while logged in. Pager callbacks tell each created BaseTabFragment whether it is
 * selected and visible, and the onEventMainThread handlers track the period, share text and follow
 * statistics.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.PagerFragmentHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.ranking.event.RankPeriodEvent;
import com.zaltatro.dorvatia.modul.ranking.event.RankTextEvent;

import java.util.ArrayList;
import java.util.List;

@com.zaltatro.common.base.page.PageInfoAnnotation(id = 845117442)
public class RankActivity extends BaseUIActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private android.view.View backButton;
    /**
     * Position in tabs of the selected page. It is set from the matching rank type in setupTabs
     * and from page selection, and it can outlive a rebuild that shortens tabs.
     */
    private int currentIndex = 0;
    /**
     * Last period received through RankPeriodEvent; follow statistics and the album month report
     * read it.
     */
    private int currentPeriod = 0;
    /**
     * Requested tab type, -1 until extras are read; it becomes 0 when the extra is absent.
     */
    private int rankType = -1;
    /**
     * Page order: each entry's index is its pager position, and its type chooses the fragment.
     */
    private List<TabItem> tabs = new ArrayList<TabItem>();
    private String videoId;
    private boolean isKumao;
    private RankPagerAdapter pagerAdapter;
    private RankShareHelper shareHelper;

    /**
     * Static, so the values from the most recent readIntentExtras are shared across the whole
     * process and overwritten by each new intent.
     */
    public static long albumId;
    public static long starKugouId;

    /**
     * Idle means the pager has come to rest, so fragments are told they are visible; dragging or
     * settling reports them as not visible.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            AppLog.debug("pxfd-RankActivity", "onPageScrollStateChanged ----" + state + ",index=" + currentIndex);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                notifyFragmentsVisibility(true);
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                notifyFragmentsVisibility(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The index is stored first, so the selection notice and the statistics both use the
            // new page.
            currentIndex = position;
            notifyFragmentsSelected(currentIndex);
            reportTabSelected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);

        setTopBarVisible(true);
        com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout containerLayout = new com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout(this);
        containerLayout.attachActivity(this);
        containerLayout.setFitsSystemWindows(true);
        // The layout must be set before readIntentExtras, because initViews looks up views in it.
        setContentView(ResourceIds.LayoutIds.rank_activity);
        readIntentExtras(getIntent());
        com.zaltatro.dorvatia.allinone.watch.research.ResearchHelper.setCurrentPage(com.zaltatro.dorvatia.allinone.watch.research.PageIdKey.ranking);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isWeibo = false;
        // An int of 0 or more under _weibo_resp_errcode marks a Weibo share response. Such an
        // intent is left alone so the screen is not rebuilt; any other intent rebuilds with its
        // own extras.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getInt("_weibo_resp_errcode", -1) >= 0) {
            isWeibo = true;
        }
        if (!isWeibo) {
            readIntentExtras(intent);
        }
    }

    /**
     * Needs the content view to be set. Missing extras fall back to 0, false or null. Each call
     * rebinds views and rebuilds all tabs and the adapter.
     */
    private void readIntentExtras(Intent intent) {
        rankType = intent.getIntExtra("RANK_TYPE_EXTRA", 0);
        albumId = intent.getLongExtra("RANK_ALBUMID_EXTRA", 0);
        starKugouId = intent.getLongExtra("RANK_STAR_KUGOUID_EXTRA", 0);
        isKumao = intent.getBooleanExtra("RANK_IS_KUMAO", false);
        videoId = intent.getStringExtra("RANK_VIDEO_ID_EXTRA");
        initViews();
        setupTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 5 returns, the screen closes if the user is not logged in. If logged in, it
        // resets the layout and rebuilds from the returned intent, or from the original intent
        // when no data came back.
        if (requestCode == 5) {
            if (!SessionState.isLoggedIn()) {
                finish();
            } else {
                setContentView(ResourceIds.LayoutIds.rank_activity);
                readIntentExtras(data != null ? data : getIntent());
            }
        }
    }

    private void setupTabs() {
        // Reset so the album month event can be reported once again for the rebuilt tabs.
        monthReported = false;

        tabs.clear();
        // User-active always comes first. The hour tab is added unless the feature switch is on,
        // then live follows. All other tabs need isKumao false. For example, isKumao true with the
        // switch off gives exactly three tabs of types 6, 0 and 1.
        tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_user_active), 6));
        if (!FeatureSwitchHelper.INSTANCE.isAvailable()) {
            tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_hour), 0));
        }
        tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_live), 1));
        if (!isKumao) {
            if (FAConstant.isHomeGoldSongRankShow() && FAConstant.isGoldSongRankEnabled()) {
                tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_gold_song), 16));
            }
            if (FAConstant.isRankDetailShortVideoEnabled()) {
                tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_short_video), 11));
            }
            if (!AppRuntime.isJuxingApp()) {
                if (FAConstant.isRankDetailMusicEnabled() && !FeatureSwitchHelper.INSTANCE.isAvailable()) {
                    tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_song), 8));
                }
                if (FAConstant.isAlbumRankOn()) {
                    tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_album), 7));
                }
            }
            if (FAConstant.isArHotRankShown()) {
                tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_ar_hot), 10));
            }
            if (!FeatureSwitchHelper.INSTANCE.isAvailable()) {
                tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_pk_hour), 5));
            }
            if (RemoteConfig.isShowRankAnchorH5UrlState()) {
                tabs.add(new TabItem(getResources().getString(ResourceIds.StringIds.rank_tab_anchor), 9));
            }
        } else {
            // With isKumao only those first tabs exist, and the strip content is centered.
            if (tabLayout != null) {
                tabLayout.setContentCenter();
            }
        }

        // The first tab whose type equals rankType becomes the start page. If none matches,
        // currentIndex keeps its earlier value, which is 0 on first run. For example, rankType 1
        // with types 6, 0, 1 selects index 2.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).type == rankType) {
                currentIndex = i;
                break;
            }
        }
        // Three or fewer tabs get a wider horizontal text padding of 28 dp.
        if (tabs.size() <= 3 && tabLayout != null) {
            tabLayout.setTabViewTextHorizontalPadding(DisplayUtils.dp2px(asBaseActivity(), 28.0F));
        }
        // Keeps up to six pages on each side of the current one alive, so switching between nearby
        // tabs rarely recreates fragments.
        viewPager.setOffscreenPageLimit(6);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Only clicks on the first position are reported.
                if (position == 0) {
                    String key = FAStatisticsKey.fx_home_rank_hour_button_click.getKey();
                    StatisticsEvents.onEvent(RankActivity.this, key);
                }
            }
        });
        viewPager.setCurrentItem(currentIndex);

        // Posted so it runs after the pending layout, when the adapter's fragments can be looked
        // up and told which one is selected.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyFragmentsSelected(currentIndex);
            }
        });
    }

    /**
     * Rebinds views on every call. Any existing share helper is destroyed before a new one is
     * made, so only one stays alive.
     */
    private void initViews() {
        hideTopBar();
        viewPager = findViewById(ResourceIds.ViewIds.rank_view_pager);
        tabLayout = findViewById(ResourceIds.ViewIds.rank_tab_layout);
        backButton = findViewById(ResourceIds.ViewIds.rank_back_button);

        tabLayout.setTabViewSelectTextBold(true);

        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                finish();
            }
        });

        android.view.View statusBar = findView(ResourceIds.ViewIds.rank_title_bar);
        applyTopMargin(statusBar);
        if (shareHelper != null) {
            shareHelper.destroy();
        }
        shareHelper = new RankShareHelper(this);
    }

    /**
     * Pushes the title bar down by the status bar height; for example, a 72 px status bar gives a
     * 72 px top margin. The parent must supply MarginLayoutParams, or the cast fails.
     */
    private void applyTopMargin(android.view.View statusBar) {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(asBaseActivity());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
        marginLayoutParams.topMargin = statusBarHeight;
        statusBar.setLayoutParams(marginLayoutParams);
    }

    /**
     * 关注成功时上报当前榜单的关注统计
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent event) {
        // Only action 1 is reported, with the selected tab's type and the current period as the
        // two values.
        if (!isActivityDestroyed() && event != null && event.action == 1) {
            StatisticsEvents.onEvent(this, "fx3_rank_follow_count", String.valueOf(tabs.get(currentIndex).type),
                    String.valueOf(currentPeriod));
        }
    }

    /**
     * 根据tab展示或隐藏相应的ranklistfragment
     */
    private void notifyFragmentsSelected(int currentIndex) {
        // The parameter shadows the field. Every adapter position is visited; fragments not yet
        // created or detached are skipped, and only the one at the given index is marked selected.
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = PagerFragmentHelper.getFragment(manager, viewPager, i);
            if (fragment != null && !fragment.isDetached() && fragment instanceof BaseTabFragment) {
                ((BaseTabFragment) fragment).setTabSelected(i == currentIndex);
            }
        }
    }

    /**
     * Stores the period, passes it to updateHourButton, then checks whether the album month event
     * is due.
     */
    public void onEventMainThread(RankPeriodEvent event) {
        if (event != null && !isActivityDestroyed()) {
            currentPeriod = event.period;
            updateHourButton(event.period);
            reportAlbumMonthTab();
        }
    }

    public void onEventMainThread(RankTextEvent event) {
        // Ignored until initViews has created the share helper.
        if (event != null && shareHelper != null) {
            shareHelper.setShareText(event.text);
        }
    }

    private void updateHourButton(int period) {
        // Sliding is enabled only when the first tab is selected and the period is 0. For example,
        // index 0 with period 1 disables it.
        if (currentIndex == 0 && period == 0) {
            setSlidingEnabled(true);
        } else {
            setSlidingEnabled(false);
        }
    }

    /**
     * Each created fragment learns whether it is the current one, plus the shared visible flag.
     */
    private void notifyFragmentsVisibility(boolean visible) {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = PagerFragmentHelper.getFragment(manager, viewPager, i);
            if (fragment != null && !fragment.isDetached() && fragment instanceof BaseTabFragment) {
                ((RankTabFragment) fragment).setTabState(i == currentIndex, visible);
            }
        }
    }

    private void reportTabSelected() {
        // currentIndex can be stale after tabs are rebuilt shorter, so an index past the list is
        // ignored.
        if (currentIndex >= tabs.size()) {
            return;
        }
        // Type 7 is the album tab, which is reported on every selection.
        if (tabs.get(currentIndex).type == 7) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_rank_album_tab");
        }
    }

    /**
     * Makes the album month event fire at most once per tab setup; setupTabs resets it.
     */
    private boolean monthReported = false;

    private void reportAlbumMonthTab() {
        if (currentIndex >= tabs.size()) {
            return;
        }
        // Fires only when the album tab is current and the period is 1.
        if (!monthReported && tabs.get(currentIndex).type == 7
                && currentPeriod == 1) {
            monthReported = true;
            StatisticsEvents.onEvent(asBaseActivity(), "fx_rank_album_tab_month");
        }
    }

    /**
     * Pairs a display title with the rank type used to pick the fragment and to match rankType.
     */
    private static class TabItem {
        String title;
        int type;

        public TabItem(String title, int type) {
            this.title = title;
            this.type = type;
        }

    }

    /**
     * Reads the activity's tabs list directly, so the count and titles follow it; setupTabs
     * creates a new adapter each time the list is rebuilt.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Types 8, 9 and 11 get RankListFragment with just the type. Type 16 also passes
            // videoId. Every other type comes from RankFragmentFactory with the isKumao flag.
            if (tabs.get(position).type == 8
                    || tabs.get(position).type == 9
                    || tabs.get(position).type == 11) {
                return RankListFragment.newInstance(tabs.get(position).type);
            }
            if (tabs.get(position).type == 16) {
                return RankListFragment.newInstance(tabs.get(position).type, videoId);
            }
            return RankFragmentFactory.createFragment(tabs.get(position).type, isKumao);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share helper created in initViews.
        if (shareHelper != null) {
            shareHelper.destroy();
        }
    }

}
