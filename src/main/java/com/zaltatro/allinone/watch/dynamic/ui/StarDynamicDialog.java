/*
 * Shows a dialog about one star, with a header driven by two delegates above a ViewPager of tabs:
 * a dynamics list, an optional short-video tab, a highlights or playback tab, and an optional
 * songs tab. Star data comes in through showWithStar or the saved state. bindStarInfo copies it
 * into fields and a GuestUserInfo, and buildTabs reads those fields in onViewCreated, so binding
 * has to happen before the view is created. Delegate callbacks and event-bus events update the
 * shared guestUserInfo, which refreshUserInfo and a child-fragment lifecycle callback push into
 * user-info tab fragments. onStart sizes the window, starts the network loads and records the stay
 * start time; onStop reports how long the dialog stayed visible.
 */
package com.zaltatro.allinone.watch.dynamic.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.delegate.StarInfoTopDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.StarVipFrameDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.UserAchievementDelegate;
import com.zaltatro.allinone.watch.dynamic.widget.HighLightPlaybackFragment;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserEmptyEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.HighlightJumpHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;
import com.zaltatro.dorvatia.router.FABundleConstant;

import java.util.ArrayList;
import java.util.List;

public class StarDynamicDialog extends com.zaltatro.dorvatia.allinone.common.widget.design.BaseDesignDialogFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private StarInfoTopDelegate actionDelegate;
    private StarVipFrameDelegate headerDelegate;
    /**
     * Star fields are copied from OpenStarInfoEntity by bindStarInfo and read by buildTabs, the
     * guest info request and the page-show tracking.
     */
    private long starUserId;
    private int starRoomId;
    private long starKugouId;
    private int isSinger;
    private String starNickName;
    private String starLogo;
    /**
     * Passed to the dynamics tab only when it is non-empty.
     */
    private String locDynamicId;
    private TabPagerAdapter pagerAdapter;
    /**
     * Written to the saved state in onSaveInstanceState, so the tabs can be rebuilt with the same
     * star after the dialog is recreated.
     */
    private OpenStarInfoEntity starInfo;
    /**
     * Copied into every TabInfo and most tab bundles. The value 1 can make the dialog open on the
     * second page (see onViewCreated).
     */
    private int from;
    private GuestUserInfo guestUserInfo;
    private UserAchievementDelegate guestInfoDelegate;
    /**
     * Set in onStart and reset to 0 after onStop reports. Zero means there is no visit to report.
     */
    private long stayStartTime;
    private long stayEndTime;
    private final String starInfoKey = "KEY_STAR_INFO";
    private final String fromKey = "KEY_FROM";
    /**
     * Filled by buildTabs. The pager adapter reads it by index, so the order of this list is the
     * order of the pages.
     */
    private List<TabInfo> tabs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, restore from and starInfo and rebind them before onViewCreated runs
        // buildTabs; otherwise the tabs would be built with unset ids.
        if (savedInstanceState != null) {
            from = savedInstanceState.getInt(fromKey);
            starInfo = savedInstanceState.getParcelable(starInfoKey);
            bindStarInfo(starInfo);
        }
        // Registration is paired with the unregister in onDestroy. The onEventMainThread methods
        // below receive these events.
        EventBus2.getDefault().register(this);
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIds.ResStyle.dynamic_dialog_style);
        actionDelegate = new StarInfoTopDelegate(getActivity());
        actionDelegate.setCallback(new StarInfoTopDelegate.StarInfoCallback() {
            @Override
            public void onIntroLoaded() {
                // This callback can arrive before onViewCreated has set viewPager, hence the null
                // check.
                if (viewPager != null) {
                    int current = viewPager.getCurrentItem();
                    trackPageShow(current);
                }
            }

            @Override
            public void onRequestDismiss() {
                dismiss();
            }

            @Override
            public void onUserInfoLoaded(GuestUserInfo guestUserInfo) {
                // Keeps the follow flag from the previous object, because the freshly loaded info
                // replaces it. For example, if the old object said followed, the new one is set to
                // followed whatever it carried. With no old object the flag becomes false.
                boolean follow = StarDynamicDialog.this.guestUserInfo != null ? StarDynamicDialog.this.guestUserInfo.isFollow() : false;
                StarDynamicDialog.this.guestUserInfo = guestUserInfo;
                StarDynamicDialog.this.guestUserInfo.setIsFollow(follow);
                refreshUserInfo();
            }

            @Override
            public void onFollowStateChanged(boolean z) {
                // A follow change is ignored while there is no guest info object.
                if (guestUserInfo != null) {
                    guestUserInfo.setIsFollow(z);
                    refreshUserInfo();
                }
            }
        });
        headerDelegate = new StarVipFrameDelegate(getActivity());
        // The header delegate listens to the top delegate's scroll changes.
        actionDelegate.setOnScrollChangeListener(headerDelegate);
        // Passing false means only fragments held directly by this dialog's child manager are
        // reported, which covers the pager pages.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(fromKey, from);
        outState.putParcelable(starInfoKey, starInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
        // actionDelegate is always created in onCreate, so unlike headerDelegate it is not
        // null-checked here.
        actionDelegate.destroy();
        if (headerDelegate != null) {
            headerDelegate.destroy();
        }
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionDelegate != null) {
            // The delegates' started state mirrors the dialog's resume and pause.
            actionDelegate.markStarted();
        }
        if (headerDelegate != null) {
            headerDelegate.markStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actionDelegate != null) {
            actionDelegate.markStopped();
        }
        if (headerDelegate != null) {
            headerDelegate.markStopped();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.star_dynamic_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(ResourceIds.IdRes.dynamic_tab_layout);
        // In the express edition the tab strip is placed below the top layout, but only when its
        // layout params are RelativeLayout params.
        if (com.zaltatro.dorvatia.allinone.utils.ExpressEdition.isExpressEdition()) {
            if(tabLayout.getLayoutParams() instanceof  RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)tabLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, ResourceIds.IdRes.dynamic_top_layout);
            }
        }
        View bg = view.findViewById(ResourceIds.IdRes.dynamic_content_layout);
        // Night mode picks the content background and a single color used for the selected text,
        // default text and indicator.
        if (com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager.getInstance().isNightMode()) {
            bg.setBackgroundResource(ResourceIds.DrawableRes.dynamic_bg_night);
            tabLayout.setTxtColorSelected(getResources().getColor(ResourceIds.ColorIds.tab_text_night));
            tabLayout.setDefaultTabTextColor(getResources().getColor(ResourceIds.ColorIds.tab_text_night));
            tabLayout.setIndicatorColor(getResources().getColor(ResourceIds.ColorIds.tab_text_night));
        } else {
            bg.setBackgroundResource(ResourceIds.DrawableRes.dynamic_bg_day);
            tabLayout.setTxtColorSelected(getResources().getColor(ResourceIds.ColorIds.tab_text_day));
            tabLayout.setDefaultTabTextColor(getResources().getColor(ResourceIds.ColorIds.tab_text_day));
            tabLayout.setIndicatorColor(getResources().getColor(ResourceIds.ColorIds.tab_text_day));
        }
        // 消费内容区域的点击，避免触发外层的关闭
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The root view covers the area outside the content layout, whose own listener swallows
        // clicks, so only taps outside the content close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });
        viewPager = view.findViewById(ResourceIds.IdRes.dynamic_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change reports a show event and updates which tab fragment is marked
                // selected.
                trackPageShow(position);
                notifyPageVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.addOnPageChangeListener(new BaseTabFragment.TabPageChangeListener(viewPager, getChildFragmentManager()));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 on each side means that, with at most four tabs, pages are kept once
        // created instead of being destroyed when far off screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabViewSelectTextBold(true);
        // The adapter exists before the tabs are built, so notifyDataSetChanged must follow
        // buildTabs for getCount to see the new list.
        buildTabs();
        pagerAdapter.notifyDataSetChanged();

        // When from is 1 and the guide config allows it, the second page opens and the guide is
        // recorded as shown. That page is short video in full mode and highlights in simple or
        // lite mode.
        if (from == 1 && com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.guide.VideoCoverGuideConfig.shouldShowVideoTab()) {
            viewPager.setCurrentItem(1);
            com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.guide.VideoCoverGuideRecorder.markShown(getContext());
        } else {
            viewPager.setCurrentItem(0);
        }
        // A pending highlight jump overrides the earlier selection once, and the flag is cleared
        // so later dialogs do not jump again. If no tab uses HighLightPlaybackFragment, the index
        // is -1 and the selection stays as it was.
        if(starInfo != null && starInfo.isSingerTimeMatch && HighlightJumpHelper.pendingJumpToHighlight){
            HighlightJumpHelper.pendingJumpToHighlight = false;
            HighlightJumpHelper.jumpedToHighlight = true;
            int index = findHighlightTabIndex();
            if(index >= 0 && index < pagerAdapter.getCount()){
                viewPager.setCurrentItem(index);
            }
        }

        // Deferred to a later message so that pages the pager creates during layout are included
        // when the selected state is set.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPageVisibility(viewPager.getCurrentItem());
            }
        });
        
        // Bound after the pages exist so the strip can read the titles from getPageTitle.
        tabLayout.setViewPager(viewPager);
        actionDelegate.bindView(view);
        actionDelegate.setStarInfo(starInfo);
        if (headerDelegate != null) {
            headerDelegate.bindView(view);
            headerDelegate.setStarInfo(starInfo);
        }
        // guestInfoDelegate exists only outside the express edition. When it is null,
        // loadGuestUserInfo results are dropped.
        if (!com.zaltatro.dorvatia.allinone.utils.ExpressEdition.isExpressEdition()) {
            guestInfoDelegate = new UserAchievementDelegate(getActivity());
            guestInfoDelegate.bindView(view);
        }
    }

    /**
     * Marks the fragment at selectedPosition as selected and every other BaseTabFragment page as
     * not selected. Pages not yet created give no BaseTabFragment and are skipped.
     */
    private void notifyPageVisibility(int selectedPosition) {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment instanceof BaseTabFragment) {
                BaseTabFragment baseTabFragment = (BaseTabFragment) fragment;
                baseTabFragment.setTabSelected(i == selectedPosition);
            }
        }
    }

    /**
     * Returns the first tab whose class is exactly HighLightPlaybackFragment, compared by identity
     * so subclasses do not match, or -1 if there is none.
     */
    private int findHighlightTabIndex(){
        if(tabs != null && tabs.size() > 0) {
            for(int i = 0; i < tabs.size(); i++){
                TabInfo info = tabs.get(i);
                if(info != null && info.fragmentClass == HighLightPlaybackFragment.class){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds tabs from scratch. Simple and lite modes get dynamics, highlights and, for singers,
     * songs. Other modes add short video as the second tab. The highlights tab is the provider's
     * playback fragment when playback is enabled; otherwise it is a dynamics list with a different
     * type (5 or 19). For example, simple mode for a non-singer yields two tabs with positions 1
     * and 3.
     */
    private void buildTabs() {
        tabs.clear();
        boolean isHighLightPlaybackEnable = com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isHighlightPlaybackEnabled();
        if (AppRuntime.isSimpleMode() || AppRuntime.isLiteMode()) {
            // 三个tab：动态、高光时刻（精彩回放）、歌曲
            String[] titles = {"动态", "高光时刻", "歌曲"};
            if (isHighLightPlaybackEnable) {
                titles = new String[]{"动态", "精彩回放", "歌曲"};
            }
            // The dynamics list uses type 10. The located dynamic id is added only when present.
            Bundle dynamicBundle = new Bundle();
            dynamicBundle.putLong("STAR_KUGOU_ID", starKugouId);
            dynamicBundle.putInt("type", 10);
            if (!TextUtils.isEmpty(locDynamicId)) {
                dynamicBundle.putString("LOC_DYNAMIC_ID", locDynamicId);
            }
            dynamicBundle.putInt(FABundleConstant.LIVE_ROOM_DYNAMIC_FROM, from);
            // The last constructor argument is the position reported by trackPageShow: 1 dynamics,
            // 2 short video, 3 highlights, 4 songs.
            tabs.add(new TabInfo(0, titles[0], DynamicsListFragment.class, dynamicBundle, from, 1));
            if (isHighLightPlaybackEnable) {
                Bundle playbackBundle = new Bundle();
                playbackBundle.putLong(FABundleConstant.HIGHLIGHT_PLAYBACK_KUGOU_ID, starKugouId);
                playbackBundle.putInt(FABundleConstant.HIGHLIGHT_PLAYBACK_FROM, 2);
                tabs.add(new TabInfo(1, titles[1], FactoryProvider.getInstance().getHighlightPlaybackProvider().getFragmentClass(), playbackBundle, from, 3));
            } else {
                Bundle dynamicBundle2 = new Bundle();
                dynamicBundle2.putLong("STAR_KUGOU_ID", starKugouId);
                dynamicBundle2.putInt("type", 5);//高光时刻
                dynamicBundle2.putInt(FABundleConstant.LIVE_ROOM_DYNAMIC_FROM, from);
                tabs.add(new TabInfo(1, titles[1], DynamicsListFragment.class, dynamicBundle2, from, 3));
            }
            // The songs tab is added only when isSinger is exactly 1.
            if (isSinger == 1) {
                Bundle songBundle = FactoryProvider.getInstance().createBundle(starKugouId, starUserId, starRoomId, starNickName, starLogo, true);
                tabs.add(new TabInfo(2, titles[2], FactoryProvider.getInstance().getMainFragmentClass(), songBundle, from, 4));
            }
        } else {
            // 四个tab：动态、短视频、高光时刻（精彩回放）、歌曲
            String[] titles;
            if(isHighLightPlaybackEnable){
                titles = new String[]{"动态", "短视频", "精彩回放", "歌曲"};
            } else {
                titles = new String[]{"动态", "短视频", "高光时刻", "歌曲"};
            }
            Bundle dynamicBundle = new Bundle();
            // Full mode also hands the whole star entity to each tab through this key.
            dynamicBundle.putParcelable("KEY_DYNAMIC_STAR_INFO", starInfo);
            dynamicBundle.putLong("STAR_KUGOU_ID", starKugouId);
            dynamicBundle.putInt("type", 10);
            if (!TextUtils.isEmpty(locDynamicId)) {
                dynamicBundle.putString("LOC_DYNAMIC_ID", locDynamicId);
            }
            dynamicBundle.putInt(FABundleConstant.LIVE_ROOM_DYNAMIC_FROM, from);
            tabs.add(new TabInfo(0, titles[0], DynamicsListFragment.class, dynamicBundle, from, 1));
            Bundle shortVideoBundle = new Bundle();
            shortVideoBundle.putParcelable("KEY_DYNAMIC_STAR_INFO", starInfo);
            shortVideoBundle.putLong("KEY_SHORTVIDEO_KUGOUID", starKugouId);
            shortVideoBundle.putInt("KEY_SHORTVIDEO_LIST_FROM", 2);
            tabs.add(new TabInfo(1, titles[1], FactoryProvider.getInstance().getHomeFragmentClass(), shortVideoBundle, from, 2));
            if (isHighLightPlaybackEnable) {
                Bundle playbackBundle = new Bundle();
                playbackBundle.putParcelable("KEY_DYNAMIC_STAR_INFO", starInfo);
                playbackBundle.putLong(FABundleConstant.HIGHLIGHT_PLAYBACK_KUGOU_ID, starKugouId);
                playbackBundle.putInt(FABundleConstant.HIGHLIGHT_PLAYBACK_FROM, 2);
                // Tells the playback tab whether the star entity marks a singer-time match; false
                // when starInfo is null.
                playbackBundle.putBoolean("IS_FROM_LIVEROOM_TITLE", starInfo != null ? starInfo.isSingerTimeMatch : false);
                tabs.add(new TabInfo(2, titles[2], FactoryProvider.getInstance().getHighlightPlaybackProvider().getFragmentClass(), playbackBundle, from, 3));
            } else {
                Bundle dynamicBundle2 = new Bundle();
                dynamicBundle2.putParcelable("KEY_DYNAMIC_STAR_INFO", starInfo);
                dynamicBundle2.putLong("STAR_KUGOU_ID", starKugouId);
                dynamicBundle2.putInt("type", 19);//高光时刻
                dynamicBundle2.putInt(FABundleConstant.LIVE_ROOM_DYNAMIC_FROM, from);
                tabs.add(new TabInfo(2, titles[2], DynamicsListFragment.class, dynamicBundle2, from, 3));
            }

            if (isSinger == 1) {
                Bundle songBundle = FactoryProvider.getInstance().createBundle(starKugouId, starUserId, starRoomId, starNickName, starLogo, true);
                // In this branch the songs tab is left out when the provider returns no class. A
                // TabInfo with a null class would give a plain Fragment in createFragment.
                if (FactoryProvider.getInstance().getMainFragmentClass() != null) {
                    tabs.add(new TabInfo(3, titles[3], FactoryProvider.getInstance().getMainFragmentClass(), songBundle, from, 4));
                }
            }
        }
    }

    /**
     * Use this instead of show so that from and starInfo are set before onCreate and onViewCreated
     * run. Any exception from show is swallowed, and the dialog then simply does not appear.
     */
    public void showWithStar(int from, OpenStarInfoEntity info, FragmentManager fragmentManager, String tag) {
        this.from = from;
        this.starInfo = info;
        bindStarInfo(info);
        try {
            super.show(fragmentManager, tag);
        } catch (Exception ignored) {
        }
    }

    /**
     * Pages created after the last refreshUserInfo receive the current guestUserInfo as soon as
     * their view exists.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                                          Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            if (f instanceof com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment && guestUserInfo != null) {
                ((com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment) f).notifyUserInfoChange(guestUserInfo);
            }
        }


    };

    /**
     * Requests the star's guest info. When the primary star id is zero or negative, the request
     * falls back to starUserId and the first flag becomes true. For example, a primary id of 0 and
     * a user id of 42 give requestUserInfo(true, false, 42, callback). The result goes only to
     * guestInfoDelegate, not to the guestUserInfo field.
     */
    private void loadGuestUserInfo() {
        if (getActivity() == null || starInfo == null) {
            return;
        }
        ObjectCallback getUserInfoCallback = new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onGuestInfoLoaded((GuestUserInfo) entity);
            }

            @Override
            public void onNetworkError() {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }

            }

            public void onGuestInfoLoaded(GuestUserInfo guestUserInfo) {
                // The result is dropped when the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if(guestInfoDelegate != null){
                    guestInfoDelegate.updateUser(guestUserInfo);
                }
            }

        };
        GuestUserInfoProtocol getUserInfoProtocol = new GuestUserInfoProtocol(getActivity());
        getUserInfoProtocol.requestUserInfo(starKugouId <= 0, false,
                starKugouId <= 0 ? starUserId : starKugouId,
                getUserInfoCallback);
    }


    /**
     * Always replaces guestUserInfo with a new object. With null info the star fields keep their
     * earlier values and the new guest info stays unfilled. The follow flag starts from
     * info.isFollowed.
     */
    private void bindStarInfo(OpenStarInfoEntity info) {
        guestUserInfo = new GuestUserInfo();
        if (info != null) {
            starKugouId = info.starKugouId;
            starNickName = info.starNickName;
            starLogo = info.starLogo;
            starUserId = info.starUserId;
            starRoomId = info.starRoomId;
            isSinger = info.isSinger;
            locDynamicId = info.locDynamicId;

            guestUserInfo.setKugouId(starKugouId);
            guestUserInfo.setNickName(starNickName);
            guestUserInfo.setUserLogo(starLogo);
            guestUserInfo.setUserId(starUserId);
            guestUserInfo.setRoomId(starRoomId);
            guestUserInfo.setIsFollow(info.isFollowed);
        }
    }

    /**
     * Skipped in official, party and multi-live rooms. Unlike the UserEmptyEvent handler, it
     * updates the nickname without calling refreshUserInfo.
     */
    public void onEventMainThread(UserRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialRoom() || LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiLiveRoom()) {
            return;
        }
        starNickName = LiveRoomInOneStaticCache.getStarDisplayInfo();
        guestUserInfo.setNickName(starNickName);
    }

    public void onEventMainThread(UserEmptyEvent event) {
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialRoom() || LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiLiveRoom()) {
            return;
        }
        // In the same room types as above this is skipped. Otherwise the logo is taken from the
        // room cache and pushed to the tabs.
        starLogo = LiveRoomInOneStaticCache.getStarLogo();
        guestUserInfo.setUserLogo(starLogo);
        refreshUserInfo();

    }

    /**
     * Pushes guestUserInfo to every created, non-detached page that is a BaseUserInfoTabFragment.
     * Does nothing while there are no tabs.
     */
    public void refreshUserInfo() {
        if (guestUserInfo != null &&
                pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment f;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                f = pagerAdapter.getFragment(i);
                if (f != null && !f.isDetached() &&
                        f instanceof com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment) {
                    ((com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment) f).notifyUserInfoChange(guestUserInfo);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from dismissing is swallowed.
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // guestInfoDelegate is released on dismiss, not in onDestroy like the other delegates.
        if (guestInfoDelegate != null) {
            guestInfoDelegate.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The event carries the duration, start and end. For example, a start of 1000 and an end
        // of 4500 send "3500", "1000", "4500". Resetting the start to 0 keeps a second stop
        // without a new start from reporting again.
        stayEndTime = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getTimestamp();

        if (stayStartTime != 0) {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_room_dynamicspg_disappear", String.valueOf(stayEndTime - stayStartTime), String.valueOf(stayStartTime), String.valueOf(stayEndTime), StatisticsEvents.getLiveRoomParams());
            stayStartTime = 0;
        }
    }

    @Override
    protected int getDialogWidth() {
        // Large screens use the screen width scaled by the grid item ratio; a 1200 px screen with
        // a ratio of 0.5 gives 600 px. Other screens use the full width.
        if (CoreProvider.getProvider().getScreenConfig().isLargeScreen()) {
            return (int) (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(getActivity()) * com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper.INSTANCE.getItemRatio());
        }
        return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(getActivity());
    }

    @Override
    protected int getDialogHeight() {
        // A fixed 500 dp height converted to pixels for the current density.
        return DisplayUtils.dip2px(getContext(), 500.f);
    }

    @Override
    protected boolean overridesWindowLayout() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without an activity the dialog sets no start time, applies no layout and starts no
        // loads.
        if (getActivity() == null) {
            return;
        }
        stayStartTime = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getTimestamp();
        Window window = getDialog().getWindow();
        // Applied on every start, using the sizes from getDialogWidth and getDialogHeight.
        applyWindowLayout(window, getDialogWidth(),
                getDialogHeight(),
                getDialogGravity());
        window.setWindowAnimations(ResourceIds.ResStyle.dialog_bottom_animation);
        window.setBackgroundDrawableResource(ResourceIds.ColorIds.dialog_window_bg);
        // These loads run on every onStart, so showing the dialog again after it was stopped
        // fetches the data again.
        loadGuestUserInfo();
        if (headerDelegate != null) {
            headerDelegate.loadFrameInfo();
        }
        loadStarInfo();
        loadFollowState();
    }

    private void loadStarInfo() {
        if (actionDelegate != null) {
            actionDelegate.loadStarInfo();
        }
    }

    private void loadFollowState() {
        if (actionDelegate != null) {
            actionDelegate.loadFollowState();
        }
    }

    private void trackPageShow(int current) {
        // Indexes beyond the tab list are ignored. The event carries the tab's from and position,
        // whether the delegate's side is shown, and "mine" when the logged-in user's id equals the
        // primary star id, otherwise "guest".
        if (current < tabs.size()) {
            if (actionDelegate != null) {
                boolean hasStar = actionDelegate.isSideShown();
                boolean isMe = GlobalUser.isLogin() && GlobalUser.getKugouId() == starKugouId;
                String ext = ParamBuilder.create().put("star_show", hasStar ? "1" : "0").put("state", isMe ? "mine" : "guest").toEscapedJson();
                StatisticsEvents.onEvent(getContext(), "fx_room_dynamicspg_show",
                        String.valueOf(tabs.get(current).from), String.valueOf(tabs.get(current).position), ext,
                        StatisticsEvents.getLiveRoomParams());
            }
        }
    }

    public void onEventMainThread(OfficialChannelEvent event) {
        // Closes the dialog on an official channel event, but only while it is showing.
        if (getDialog() == null || !getDialog().isShowing()) {
            return;
        }
        dismiss();
    }

    /**
     * index is the tab's slot in the titles array, position is the code reported in the show
     * event, and args are merged into the fragment's arguments.
     */
    private static class TabInfo {
        int index;
        String title;
        Class<?> fragmentClass;
        Bundle args;
        int from;
        int position;

        public TabInfo(int index, String title, Class<?> clazz, Bundle args, int from, int position) {
            this.index = index;
            this.title = title;
            this.fragmentClass = clazz;
            this.args = args;
            this.from = from;
            this.position = position;
        }
    }

    private class TabPagerAdapter extends TabFragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // KEY_PAGE_INDEX is put first and then the tab's args are added with putAll, so a tab
            // argument with the same key would replace it. A null class yields an empty Fragment.
            TabInfo tabInfo = tabs.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PAGE_INDEX", position);
            if (tabInfo.args != null) {
                bundle.putAll(tabInfo.args);
            }
            if (tabInfo.fragmentClass != null) {
                return Fragment.instantiate(getActivity(), tabInfo.fragmentClass.getName(), bundle);
            } else {
                return new Fragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            // The count comes straight from tabs, so it changes only after buildTabs followed by
            // notifyDataSetChanged.
            return tabs != null ? tabs.size() : 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that the shared throttle rejects return at once.
        if (!com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire()) {
            return;
        }
        v.getId();

    }
}
