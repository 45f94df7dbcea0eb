/*
 * Sets up the profile page's tab strip and view pager. initTabs reads the requested tab from the
 * intent and declares five TabInfo entries by id, two of them disabled. bindView wires the pager,
 * tab layout and adapter, then calls rebuildTabs, which turns the enabled entries into fragments
 * and reuses those already built under the same tab key. refreshLikeTab and refreshHighlightTab
 * later enable tabs and rebuild, so the tabs shown in bindView come from whatever initTabs has
 * filled in by then. getTabId and indexOfTab count enabled entries in list order, and a fragment
 * lifecycle callback plus dispatchUserInfo hand the user profile to tab fragments.
 */
package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyFragmentPagerAdapters;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.user.widget.MineViewPager;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.router.FABundleConstant;

import java.util.ArrayList;

/***
 * 个人作品页面tabs
 *
 */
public class ProfileTabsDelegate extends ProfileDelegate {

    /**
     * Declared tabs in display order, enabled or not: ids 0 dynamic, 1 short video, 2 highlight
     * playback, 3 music, 4 like.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<>();

    private FragmentManager fragmentManager;

    private TabPagerAdapter pagerAdapter;
    private MineViewPager viewPager;
    private LiveSmartTabLayout tabLayout;

    /**
     * Parallel lists indexed by pager position: tabTitles holds each fragment's tab key, titles
     * its display title, and fragments the fragment itself.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Selected pager position; rebuildTabs moves it along with reused fragments and clamps it into
     * the fragment range.
     */
    private int currentIndex;
    /**
     * Tab id requested by the intent, 0 when the extra is absent.
     */
    private int selectedTabId;
    private OpusTabStatistics callback;
    /**
     * True once the requested tab has been applied to currentIndex, or when no intent was given.
     * While it is false, each rebuildTabs retries selectedTabId, so a tab enabled later, such as
     * like or highlight, can still be selected.
     */
    private boolean pendingTabSelect = true;
    /**
     * Makes refreshHighlightTab act only on its first call, even when that call returns early.
     */
    private boolean userInfoBound;

    /**
     * Each BaseUserInfoTabFragment gets the host's current profile, if any, when its view is
     * created, so fragments built after dispatchUserInfo still receive it.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            if (f instanceof BaseUserInfoTabFragment) {
                if (getHost().getUserProfile() != null) {
                    ((BaseUserInfoTabFragment)f).notifyUserInfoChange(getHost().getUserProfile());
                }
            }
        }
    };

    public ProfileTabsDelegate(Activity activity, UserStateCallback host, FragmentManager fragmentManager) {
        super(activity, host);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void bindView(View container) {
        super.bindView(container);


        viewPager = (MineViewPager) container.findViewById(ResourceIds.IdRes.profile_view_pager);
        tabLayout = (LiveSmartTabLayout) container.findViewById(ResourceIds.IdRes.profile_tab_layout);

        pagerAdapter = new TabPagerAdapter(getActivity(), fragmentManager);
        tabLayout.setDeferTabSelect(true);
        pagerAdapter.setDisableDetach(false);
        pagerAdapter.setUsePlaceholders(FAConstant.isHomeVpLazyLoadEnabled());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabViewSelectTextBold(true);

        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Clicking a different tab reports its getTabType code; clicking the tab already
                // shown instead asks that tab's fragment to refresh its data.
                if (currentIndex != position){
                    int index = getTabType(position);
                    UserInfoStaticsUtil.reportTabClick(index);
                }
                if (currentIndex == position) {
                    notifySelected();
                }
            }
        });

        tabLayout.setPageChangeListener(new LazyLoadViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position, boolean update) {
                super.onPageSelected(position, update);
                // currentIndex is updated first because both selectPage and notifyPageSelected
                // read it.
                currentIndex = position;
                selectPage(currentIndex);
                notifyPageSelected(currentIndex);
            }
        });

        viewPager.setTouchInterceptor(new MineViewPager.TouchInterceptor() {
            @Override
            public boolean canScrollLeft() {
                // Horizontal drags are allowed only toward an existing page; for example, with 3
                // pages, a right drag is refused on page 2.
                return viewPager.getCurrentItem() > 0;
            }

            @Override
            public boolean canScrollRight() {
                return viewPager.getCurrentItem() < pagerAdapter.getCount() - 1;
            }
        });

        // The posted task reapplies the selection on a later main-thread turn and reports the
        // shown tab id once through the callback, if one is set by then.
        rebuildTabs();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                selectPage(currentIndex);
                notifyPageSelected(currentIndex);
                if (callback != null) {
                    callback.reportTabShow(getTabId(currentIndex));
                }
            }
        });

        // Registered non-recursively, so only fragments directly in this manager get the profile;
        // destroy unregisters it.
        fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallback, false);
    }

    public void initTabs(long userId, Intent intent) {


        MainSdkApi api = ServiceLocator.of(MainSdkApi.class).get();

        String svShortVideoId = null;
        if (intent != null) {
            svShortVideoId = intent.getStringExtra("cur_short_video_id");// 短视频id
            selectedTabId = intent.getIntExtra("USER_INFO_SELECTED_TAB_ID", 0);
            // indexOfTab searches the tabs list as it stood before this call, which is empty on a
            // first call. The index is then -1 and pendingTabSelect becomes false, leaving
            // rebuildTabs to find the tab.
            int index = indexOfTab(selectedTabId);
            if (index >= 0) {
                currentIndex = index;
            }
            pendingTabSelect = (index >= 0);
        }

        Bundle args = new Bundle();
        args.putLong("STAR_KUGOU_ID", userId);
        // Args for the dynamic tab. If neither app check below matches, the short video tab is
        // given this same bundle.
        args.putInt("type", 18);

        tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, true, "动态", api.loadLiveRoomDynamicFragment(), args));

        if(AppRuntime.isDorvatiaApp()) {
            args = new Bundle();
            args.putLong("KEY_SHORTVIDEO_KUGOUID", userId);
            args.putInt("KEY_SHORTVIDEO_LIST_FROM", 3);
        } else if(AppRuntime.isKugouApp()) {
            args = new Bundle();
            args.putLong("KEY_SHORTVIDEO_KUGOUID", userId);
            args.putInt("KEY_SHORTVIDEO_LIST_FROM", 3);
            args.putString("KEY_TOP_SHORTVIDEO_ID", svShortVideoId);
        }
        tabs.add(new TabInfo(1, true, "短视频", api.loadSvTabFragment(), args));


        // Highlight playback (id 2) and like (id 4) start disabled until refreshHighlightTab or
        // refreshLikeTab enables them.
        tabs.add(new TabInfo(2, false, "精彩回放", api.loadHighLightPlayBackFragment(), null));

        tabs.add(new TabInfo(3, true, "音乐", api.loadMusicTabFragment(), null));

        tabs.add(new TabInfo(4, false, "点赞", api.loadUserLikeFragment(), null));

    }


    private void rebuildTabs() {
        // Does nothing once the activity is unavailable or the delegate is no longer alive.
        if (!isActivityUnavailable() && alive) {
            ArrayList<Fragment> newList = new ArrayList<>();
            ArrayList<String> titleList = new ArrayList<>();
            ArrayList<String> tabTitle = new ArrayList<>();
            int index = -1;
            for (TabInfo info : tabs) {
                if (info == null || !info.enabled || info.fragmentClass == null) {
                    continue;
                }
                boolean exists = false;
                // A match by tab key reuses the existing fragment and both titles from old index
                // i, and the selection follows it. Example: old keys for ids 0, 1, 3 with
                // currentIndex 2, plus tab 2 newly enabled, give the order 0, 1, 2, 3 and index 3.
                for (int i = 0; i < tabTitles.size(); i++) {
                    if (tabTitles.get(i) != null && tabTitles.get(i).equals(info.getTabKey())) {
                        newList.add(fragments.get(i));
                        titleList.add(tabTitles.get(i));
                        tabTitle.add(titles.get(i));
                        if (i == currentIndex && index == -1) {
                            index = newList.size() - 1;
                        }
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // Enabled tabs without a fragment yet get one; a null result leaves the tab
                    // out of all three lists.
                    Fragment fragment = createFragment(info);
                    if (fragment != null) {
                        newList.add(fragment);
                        titleList.add(info.getTabKey());
                        tabTitle.add(info.title);
                    }
                }
            }
            fragments = newList;
            tabTitles = titleList;
            this.titles = tabTitle;
            if (index != -1) {
                currentIndex = index;
            }

            // A retried intent tab found here overrides the selection carried over from the reused
            // fragments.
            if (!pendingTabSelect) {
                index = indexOfTab(selectedTabId);
                if (index >= 0) {
                    currentIndex = index;
                    pendingTabSelect = true;
                }
            }

            // Keeps currentIndex inside the list; an empty list gives 0.
            if (currentIndex >= fragments.size()) {
                currentIndex = Math.max(0, fragments.size() - 1);
            }

            // Any Throwable from the adapter update or the selection is caught and dropped, and
            // the tab layout is still re-bound to the pager below.
            try{
                pagerAdapter.setItems(fragments, tabTitles, currentIndex);
                selectPage(currentIndex);
            }catch (Throwable e){
                // a failed adapter update is ignored
            }

            tabLayout.setViewPager(viewPager);
        }
    }



    private void selectPage(int position) {
        if (pagerAdapter != null && viewPager != null) {
            // Both the adapter and the pager get the position, and the pager jumps without
            // animation. This is skipped until bindView has created them.
            pagerAdapter.setCurrentPosition(position);
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Maps tab ids to statistics codes: 0→2, 1→1, 2→3, 3→0. Anything else, including the like tab
     * or a position past the enabled tabs, gives -1.
     */
    public int getTabType(int position){
        int id = getTabId(position);
        if (id == 0){
            return 2;
        } else if (id == 1){
            return 1;
        } else if (id == 2){
            return 3;
        } else if (id == 3){
            return 0;
        } else {
            return -1;
        }
    }
    /**
     * Counts the position down over enabled tabs only. Example: with tabs 0, 1 and 3 enabled,
     * index 2 yields id 3, and an index past the enabled count yields -1.
     */
    public int getTabId(int index) {
        int offset = index;
        for (TabInfo tab : tabs) {
            if (tab == null) {
                continue;
            }
            if (tab.enabled) {
                if (offset == 0) {
                    return tab.id;
                }
                else {
                    offset--;
                }
            }
        }
        return -1;
    }

    private TabInfo findTab(int id) {
        for (TabInfo tab : tabs) {
            if (tab == null) continue;
            if (id == tab.id) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Inverse of getTabId: the id's position among enabled tabs, or -1 when the tab is missing or
     * disabled.
     */
    public int indexOfTab(int id) {
        int index = 0;
        for (TabInfo tab : tabs) {
            if (tab == null) {
                continue;
            }
            if (tab.enabled) {
                if (tab.id == id) {
                    return index;
                }
                else {
                    index++;
                }
            }
        }
        return -1;
    }

    public void setCallback(OpusTabStatistics callback) {
        this.callback = callback;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }



    /**
     * Only fragments that are not detached and accept user info are told; fragments created later
     * get the profile through the lifecycle callback.
     */
    public void dispatchUserInfo(UserProfile userProfile) {
        for (Fragment fragment : fragments) {
            if (fragment != null && !fragment.isDetached()
                    && fragment instanceof BaseUserInfoTabFragment) {
                ((BaseUserInfoTabFragment)fragment).notifyUserInfoChange(userProfile);
            }
        }
    }

    public void notifySelected() {
        // The index check makes this a no-op when there are no fragments.
        if (currentIndex < fragments.size()) {
            Fragment fragment = fragments.get(currentIndex);
            if (fragment instanceof BaseUserInfoTabFragment
                    && !fragment.isDetached()) {
                ((BaseUserInfoTabFragment)fragment).onDataRefresh();
            }
        }
    }

    public void setFragmentsUserVisible(boolean visible) {
        for (Fragment fragment : fragments) {
            if (fragment != null && !fragment.isDetached()
                    && fragment instanceof BaseUserInfoTabFragment) {
                ((BaseUserInfoTabFragment)fragment).setPageVisible(visible);
            }
        }
    }

    /**
     * Marks every user-info tab page invisible, then hides the pager and tab strip; nothing in
     * this class shows them again.
     */
    public void hideTabs() {
        for (Fragment fragment : fragments) {
            if (fragment != null && !fragment.isDetached()
                    && fragment instanceof BaseUserInfoTabFragment) {
                ((BaseUserInfoTabFragment) fragment).setPageVisible(false);
            }
        }
        if(viewPager != null) viewPager.setVisibility(View.GONE);
        if(tabLayout != null) tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pairs with the registration in bindView.
        fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallback);
    }

    public static class TabInfo {
        int id;
        boolean enabled;
        String title;
        Class<?> fragmentClass;
        Bundle args;

        /**
         * Prefix of the tab key, for example UserInformationTab_4 for the like tab. That key is
         * the tag createFragment looks up and the identity rebuildTabs matches fragments by.
         */
        private final String tag = "UserInformationTab";

        public TabInfo(int id, boolean enabled, String title, Class<?> fragmentClass, Bundle args) {
            this.id = id;
            this.enabled = enabled;
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        public String getTabKey() {
            return tag + '_' + id;
        }
    }

    private Fragment createFragment(TabInfo tab) {
        if (tab != null && tab.fragmentClass != null) {
            if (fragmentManager != null && fragmentManager.findFragmentByTag(tab.getTabKey()) != null) {
                return fragmentManager.findFragmentByTag(tab.getTabKey());
            }
            // Args are copied into a fresh bundle, so later changes to a tab's args reach only
            // fragments created afterwards.
            Bundle args = new Bundle();
            if (tab.args != null) {
                args.putAll(tab.args);
            }
            return Fragment.instantiate(getActivity(), tab.fragmentClass.getName(), args);
        }
        else {
            return null;
        }
    }

    /**
     * Enables the like tab with type 22 args for the given id, then rebuilds. If a fragment
     * already exists under its key, rebuildTabs reuses it without applying the new args.
     */
    public void refreshLikeTab(long kugouId) {
        if (tabs == null || pagerAdapter == null || tabLayout == null) {
            return;
        }
        TabInfo likeTab = findTab(4);
        if (likeTab != null) {
            Bundle args = new Bundle();
            args.putLong("STAR_KUGOU_ID", kugouId);
            args.putInt("type", 22);

            likeTab.enabled = true;
            likeTab.args = args;
            rebuildTabs();
        }
    }

    /**
     * The highlight tab is enabled only when the feature flag is on and the user has a positive
     * room id; rebuildTabs runs either way.
     */
    public void refreshHighlightTab(UserProfile user) {
        if (userInfoBound) {
            return;
        }
        userInfoBound = true;
        if (tabs == null || pagerAdapter == null || tabLayout == null) {
            return;
        }
        // 精彩回放
        if(FAConstant.isHighLightPlaybackEnabled() && user != null && user.getRoomId() > 0) {
            Bundle args = new Bundle();
            args.putLong("STAR_KUGOU_ID", user.getKugouId());
            args.putInt(FABundleConstant.HIGHLIGHT_PLAYBACK_FROM, 1);
            TabInfo highlightTab = findTab(2);
            if (highlightTab != null) {
                highlightTab.enabled = true;
                highlightTab.args = args;
            }
        }
        rebuildTabs();
    }

    /**
     * Reports the tab id to the callback, then tells each attached user-info fragment whether its
     * position in fragments equals index.
     */
    private void notifyPageSelected(int index) {
        if (callback != null) {
            callback.onTabSelected(getTabId(index));
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && !fragment.isDetached() && fragment instanceof BaseUserInfoTabFragment) {
                ((BaseTabFragment)fragment).setTabSelected(fragments.indexOf(fragment) == index);
            }
        }
    }


    /**
     * Page titles come from the delegate's titles list, so items must be handed to the adapter in
     * that list's order.
     */
    public class TabPagerAdapter extends LazyFragmentPagerAdapters.ListFragmentPagerAdapter {

        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
