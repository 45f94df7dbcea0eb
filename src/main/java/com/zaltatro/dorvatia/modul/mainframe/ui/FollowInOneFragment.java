package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.DynamicsJumpTarget;
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.event.PagerSwipeLeftEvent;
import com.zaltatro.allinone.watch.dynamic.event.TabIndexEvent;
import com.zaltatro.allinone.watch.dynamic.widget.BigDynamicsFragment;
import com.zaltatro.allinone.watch.dynamic.widget.BaseDynamicFragment;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.SeparatedJoiner;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.research.ResearchHelper;
import com.zaltatro.dorvatia.allinone.watch.research.PageIdKey;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsFollowHelper;
import com.zaltatro.dorvatia.modul.livehall.ui.FollowFragment;
import com.zaltatro.dorvatia.modul.mainframe.bi.PageStayTracker;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.CountEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.TabStyleEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.TitleEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.ValueEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.PlayTabListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.PublishGuidePopup;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.HomeAutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.FollowInOneSmartTabLayout;
import com.zaltatro.dorvatia.modul.me.ui.StarCenterActivity;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.shortvideo.entry.CostarEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@PageInfoAnnotation(id = 543369515)
public class FollowInOneFragment extends BaseMainFrameFragment implements com.zaltatro.allinone.watch.dynamic.DynamicCallback, ITabStyle, VideoPlayHost {

    public static int firstTabPosition = 1;
    public static int secondTabPosition;

    private ViewPager viewPager;
    private FollowInOneSmartTabLayout tabLayout;
    private RelativeLayout followLayout;
    private ImageView followIcon;
    private TextView followCountText;
    private ImageView publishIcon;
    private View topBarRoot;
    private TextView firstTabRedCount;
    private TextView secondTabRedCount;

    private com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper recordOpt;
    private com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayWindow songPlayWindow;
    private ListVideoPlayController videoPlayController;
    private TabPagerAdapter pagerAdapter;
    private List<TabEntry> tabs = new ArrayList<>();
    private boolean hasSecondTab;
    private com.zaltatro.shortvideo.event.DynamicsTabJumpEvent pendingEvent;
    private boolean firstLoad = true;
    private boolean isVisibleTab = false;
    private boolean entryReported = false;
    private boolean openDynamicTabPending = false;
    private WeakReference<View> cachedRootView;
    private boolean userVisible = false; // 当前是否主frame自己的选中(see setTabSelected())
    private boolean parentVisible = false; // 父frame的是否对它可见(see onParentVisibleChanged())
    private com.zaltatro.dorvatia.modul.mainframe.helper.PublishGuidePopup publishHintHelper;
    private com.zaltatro.dorvatia.util.UtilFunctions mediaPlayer;
    private ImageView addDynamicButton;
    private ImageView videoBoardIcon;
    private int digitWidth;
    private boolean restoredFromState = false;
    private boolean isViewInitialized = false; // set once initViews() has built the page
    private boolean openDynamicTabRequested = true;
    private int savedPosition = firstTabPosition;

    /**
     * 顶部栏
     */
    private View topBar;
    private View svMasterView;
    private PageStayTracker tabStats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreSvConfig(savedInstanceState);
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            restoredFromState = true;
            savedPosition = savedInstanceState.getInt("KEY_CUR_POSITION", firstTabPosition);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            String action = arguments.getString("KEY_PAGE_ACTION", "");
            openDynamicTabPending = TextUtils.equals(action, "action_open_dynamic_tab");
        }
    }

    private void restoreSvConfig(Bundle savedInstanceState) {
        if(savedInstanceState == null) return;
        try {
            int quality = savedInstanceState.getInt("quality_sv_enable_value", -1);
            if(quality >= 0){
                HotTabConfig.setHotTabMode(quality);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null){
            if(viewPager != null){
                outState.putInt("KEY_CUR_POSITION", viewPager.getCurrentItem());
            }
            int quality = HotTabConfig.getStartTabIndex();
            if(quality >= 0){
                outState.putInt("quality_sv_enable_value", quality);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entryReported = false;
        reportFirstVisible();
        View view;
        View cacheView = cachedRootView != null ? cachedRootView.get() : null;
        if (cacheView != null) {
            view = cacheView;
            // 容错处理
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fx_main_frame_dynamics_fragment, container, false);
            cachedRootView = new WeakReference<View>(view);
            buildTabs();
            initViews(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(userVisible){
            reportExpo(4);
            if(viewPager != null) {
                UserSourceHelper.report(viewPager.getCurrentItem(), 2, secondTabPosition);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        reportFirstVisible();
        if (isVisibleToUser) {
            showPublishHint();
            com.zaltatro.allinone.watch.dynamic.helper.DynamicsTabHelper.onTabShown();
        } else {
            hidePublishHint();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePublishHint();
        // 释放视频播放
        if (videoPlayController != null) {
            videoPlayController.releasePlayer();
        }
        if (autoHelper != null) {
            autoHelper.release();
        }
        // 清理歌曲播放窗
        if (songPlayWindow != null) {
            songPlayWindow.release();
        }

        if (recordOpt != null) {
            recordOpt.destroy();
        }
        releaseMedia();
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        super.setTabSelected(isSelected);
        if (isSelected) {
            reportExpo(2);
        }
        userVisible = isSelected;
        updateVideoPlayState(isSelected, false);
        if (isSelected) {
            isVisibleTab = true;
        }
        if (viewPager != null) {
            if (isSelected) {
                // Tab可见
                if (firstLoad) {
                    setupPager();
                    firstLoad = false;
                } else {
                    notifyChildrenVisible(viewPager.getCurrentItem());
                }
            } else {
                // Tab隐藏
                if (songPlayWindow != null) {
                    songPlayWindow.hide();
                }
                notifyChildrenVisible(-1);
            }
        }

        RedPointManager.getInstance().setHidden(!isSelected, false);

        if (isSelected) {
            ResearchHelper.setCurrentPage(PageIdKey.dynamic);
        }
        if (tabStats != null) {
            tabStats.setVisible(isSelected);
        }
    }

    @Override
    public void onParentVisibleChanged(boolean isVisible) {
        super.onParentVisibleChanged(isVisible);
        parentVisible = isVisible;
        updateVideoPlayState(isVisible && userVisible, true);
        RedPointManager.getInstance().setHidden(isVisible && !isViewInitialized, true);

        if (restoredFromState && firstLoad && isVisible) {
            setupPager();
            firstLoad = false;
        }
    }

    public void updateVideoPlayState(boolean visible, boolean preventResume) {
        boolean isVisible = visible && isTabSelected();
        if (videoPlayController != null) {
            videoPlayController.setPlayEnabled(isVisible);

            boolean currentLiveTab = isCurrentLiveTab();
            if (isVisible && currentLiveTab) {
                videoPlayController.resumePlay();
            } else {
                if(!preventResume) {
                    videoPlayController.pausePlay();
                }
            }

        }
        if (autoHelper != null) {
            autoHelper.onPageVisibleChange(isVisible);
        }
    }

    @Override
    public void onPageFocus() {
        if (viewPager != null && pagerAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(currentItem)));
            if (fragment != null && !fragment.isDetached()) {
                if (fragment instanceof DynamicCallback) {
                    ((com.zaltatro.allinone.watch.dynamic.DynamicCallback) fragment).onPageFocus();
                }
            }
        }
    }

    private void initViews(View view) {
        initTopBar(view);
        initTabs(view);
        recordOpt = new com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper(getActivity());
        songPlayWindow = new com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayWindow(1, view.findViewById(R.id.fa_dynamics_song_play_win), getActivity());
        isViewInitialized = true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event.success && !TextUtils.isEmpty(event.hashValue) && songPlayWindow != null) {
            songPlayWindow.showCloudMusic(event.hashValue, event.collect);
        }
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayEvent event) {
        if (event == null) {
            return;
        }
        if (isHostInvalid()) {
            return;
        }
        int fourTabTest = FAConstant.getFourTabTest();
        if (fourTabTest == 2) {
            return;
        }
        if (songPlayWindow != null) {
            if (event.state == 1) {
                if (event.paused) {
                    songPlayWindow.stop();
                } else {
                    songPlayWindow.play(event.audioId, event.title, event.extra);
                }
            } else if (event.state == -1) {
                // 什么也不做
            } else {
                songPlayWindow.stop();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(com.zaltatro.android.app.event.ForegroundEvent event) {
        if (event == null) {
            return;
        }
        if (songPlayWindow != null) {
            songPlayWindow.onAppStateChanged(event.isForeground);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.MainFrameEvent event) {
        if (songPlayWindow != null) {
            songPlayWindow.hide();
        }
    }

    @Override
    @SuppressWarnings("unused")
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent event) {
        if (event == null) {
            return;
        }

        if (257 == event.code && songPlayWindow != null) {
            songPlayWindow.onLogin();
        }
        else if (260 == event.code && songPlayWindow != null) {
            songPlayWindow.onLogout();
        }

        if (FAConstant.isDynamicRedPointEnabled()) {
            PlayTabListener.setRedCount(secondTabRedCount, 0);
            adjustRedCountMargin(secondTabRedCount);
        }
        RedPointManager.getInstance().refresh("main_tab_new_dynamics_msg");
    }


    /**
     * 初始化顶部栏
     */
    private void initTopBar(View root) {
        topBar = root.findViewById(R.id.fa_follow_in_one_top_bar);
        // 如果sv质量置顶，适配状态栏
        if (QualitySvHelper.isSvQualityEnabled()) {
            topBar.getLayoutParams().height = DisplayUtils.getSystemStatusBarHeight(root.getContext());
        } else {
            topBar.getLayoutParams().height = 0;
        }
        topBarRoot = root.findViewById(R.id.fx_top_bar_rl);
        followLayout = (RelativeLayout) root.findViewById(R.id.fx_top_bar_follow_rl);
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalUser.isLogin()) {
                    if (PlayTabListener.isPlayTabEnabled()) {
                        PlayTabListener.getFollowPopup(getHostActivity()).show(followLayout, 5);
                    } else {
                        FollowPopupWindow.getInstance(getActivity()).show(followLayout, 5);
                    }
                } else {
                    DorvatiaRouter.startLoginWithEntrance(hostContext, 8);
                }
                TreeMap<String, String> stat = new TreeMap<String, String>();
                stat.put("entry_id", PlayTabListener.getEntryId());
                StatisticsEvents.onEvent(v.getContext(), "fx3_home_navigation_follow_click", "", "", LoginStatistics.mapToJson(stat));
            }
        });
        setFollowVisible(true);
        followCountText = (TextView) root.findViewById(R.id.fx_top_bar_follow_tv);
        followIcon = (ImageView) root.findViewById(R.id.fx_top_bar_follow_iv);
        updateFollowCount(HomeStatusTracker.getInstance(getActivity()).getFollowCount());
        publishIcon = (ImageView) root.findViewById(R.id.fx_top_bar_publish_iv);
        publishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCreateClick();
                openPublish();
            }
        });
        setPublishVisible(false);
        svMasterView = root.findViewById(R.id.fx_top_bar_sv_master);
        svMasterView.setOnClickListener(v -> {
            openStarCenter(v);
        });
        setSvMasterVisible(false);
        videoPlayController = new ListVideoPlayController(getActivity());
        autoHelper = HomeAutoRefreshScheduler.create("MainFollowInOneFragment");

        videoBoardIcon = (ImageView) root.findViewById(R.id.fx_video_board);
        videoBoardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHostInvalid()) {
                    return;
                }
                if (!isAlive) {
                    return;
                }
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                ApplicationController.openVideoBoard(getActivity());
            }
        });

        addDynamicButton = (ImageView) root.findViewById(R.id.fx_add_dynamic_top);
        addDynamicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCreateClick();
                openPublish();
            }
        });
    }

    private void openStarCenter(View v) {
        if (isHostInvalid()) {
            return;
        }
        if (!isAlive) {
            return;
        }
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.STAR_CENTER_URL);
        if (TextUtils.isEmpty(url)) {
            url = StarCenterActivity.superVideoUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            url = url + "?from=2";
        }

        DorvatiaRouter.showBrowserPage(hostContext, url);
    }

    private void initTabs(View root) {
        tabLayout = (FollowInOneSmartTabLayout) root.findViewById(R.id.fa_pager_title_strip_2);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        marginLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 85f);
        marginLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 85f);

        viewPager = (ViewPager) root.findViewById(R.id.fa_viewpager);
        setupGestureSwitch(viewPager);
        updateTopBarHeight();


        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setShowExtraTab(hasSecondTab);
        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setOnTabViewCreatedListener(new FollowInOneSmartTabLayout.OnTabViewCreatedListener() {
            @Override
            public void onTabViewCreated(View tabView, int position) {
                if (tabView == null) {
                    return;
                }
                TextView redCountTV = (TextView) tabView.findViewById(R.id.fx_follow_tab_custom_red_count);
                if (position == firstTabPosition) {
                    firstTabRedCount = redCountTV;
                    firstTabRedCount.setVisibility(View.GONE);
                }
                if (position == secondTabPosition) {
                    secondTabRedCount = redCountTV;
                    secondTabRedCount.setVisibility(View.GONE);
                    View redCountMainframe = tabView.findViewById(R.id.fx_follow_tab_custom_red_count);
                    redCountMainframe.setVisibility(View.GONE);

                    RedPointEventView redPointEventView = (RedPointEventView) tabView.findViewById(R.id.fx_follow_tab_custom_red_point);
                    List<String> list = new ArrayList<>();

                    list.add("main_tab_new_dynamics_msg");// 更新Tab消息点
                    redPointEventView.setEventKeys(list);
                }
            }
        });
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (viewPager != null && position == viewPager.getCurrentItem()) {
                    // 找到子Fragment
                    if (pagerAdapter != null) {
                        int currentItem = viewPager.getCurrentItem();
                        Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(currentItem)));
                        if (fragment != null && !fragment.isDetached()) {
                            if (fragment instanceof BaseDynamicFragment) {
                                ((BaseDynamicFragment) fragment).scrollToTop();
                            }
                        }
                        if (fragment instanceof DynamicCallback && !fragment.isDetached()) {
                            ((DynamicCallback) fragment).onPageFocus();
                        }
                    }
                }
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (videoPlayController != null) {
                    if (positionOffsetPixels != 0) {
                        videoPlayController.pausePlay();
                    } else {
                        if (position == firstTabPosition) {
                            videoPlayController.resumePlay();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                notifyChildrenVisible(position);
                updateTabUi(position);
                reportTabSource(position);
                notifyTabStyle(position);
                onSubTabSelectedEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    startMedia();
                } else {
                    pauseMedia();
                }
            }
        });

        if (QualitySvHelper.isSvQualityEnabled()) {
            topBarRoot.setBackgroundResource(R.color.transparent);
        } else {
            topBarRoot.setBackgroundResource(R.color.dk_white);
        }
    }

    private void startMedia() {
        if (!FAConstant.isDynamicScrollJankEnabled()) {
            releaseMedia();
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = AdapterRegistry.getInstance().createFragment(3026, getActivity());
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void pauseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupGestureSwitch(ViewPager viewPager) {
        if (viewPager == null) return;
        if (QualitySvHelper.isSvQualityEnabled()) {
            GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {

                    if (velocityX < 0) {
                        if (Math.abs(velocityX) >= DisplayUtils.dip2px(getContext(), 100.0F)) {
                            // 第三个Tab上向左快速滑动时通知
                            if (viewPager.getCurrentItem() == 2) {
                                EventBus2.getDefault().post(new PagerSwipeLeftEvent());
                            }
                        }
                    }
                    return false;
                }

            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector != null) {
                        gestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
            });
        }
    }

    private void updateTopBarHeight() {
        if (viewPager == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();

        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        int topBarHeight = topBarRoot != null ? topBarRoot.getMeasuredHeight() : 0;
        if (topBarHeight <= 0 && topBarRoot != null) {
            topBarHeight = topBarRoot.getResources().getDimensionPixelOffset(R.dimen.fx_main_top_page_title_bar_height);
        }
        QualitySvHelper.setQuality(statusBarHeight + topBarHeight);
        if (viewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (QualitySvHelper.isSvQualityEnabled()) {
                viewPagerLayoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                if (topBarRoot != null) {
                    viewPagerLayoutParams.addRule(RelativeLayout.BELOW, topBarRoot.getId());
                }

            }
        }

    }

    private void reportCreateClick() {
        if (viewPager == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        if (isHostInvalid()) {
            return;
        }
        if (tabs == null || currentItem >= tabs.size() || tabs.get(currentItem) == null) {
            return;
        }
        int tabType = tabs.get(currentItem).type;

        int pageType = -1;
        if (tabType == 1) {
            pageType = 10;
        } else if (tabType == 2) {
            pageType = 5;
        } else if (tabType == 16) {
            pageType = 11;
        }
        if (pageType < 0) {
            return;
        }

        com.zaltatro.dorvatia.modul.dynamics.utils.DynamicEventReporter.onDynamicCreateClickEvent("5", String.valueOf(pageType));
    }

    private void reportTabSource(int position) {
        UserSourceHelper.report(position, 2, secondTabPosition);
    }

    private void buildTabs() {
        // 合并Tab
        if(FAConstant.isDynamicMergeEnabled()){
            secondTabPosition = 0;
            firstTabPosition = 1;
            tabs.add(new TabEntry(1, ""));
            tabs.add(new TabEntry(6, ""));
            return;
        }

        tabs.add(new TabEntry(1, ""));
        tabs.add(new TabEntry(6, ""));
        hasSecondTab = false;
        if (HotTabConfig.isHotTabEnabled()) {
            // 热门
            tabs.add(new TabEntry(26, ""));
        } else {
            if (!AppRuntime.isStandaloneApp()) {
                if (!MobileTabManager.isVideoMode()) {
                    if (HotTabConfig.isFeatureDisabled()) {
                        tabs.add(new TabEntry(16, ""));
                    } else {
                        tabs.add(new TabEntry(2, ""));
                    }
                    hasSecondTab = true;
                }
            }
        }

        tabStats = new PageStayTracker(40000, "");
    }

    private void setupPager() {
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            if (tabLayout != null) {
                viewPager.clearOnPageChangeListeners();
                tabLayout.setViewPager(viewPager);
            }
            viewPager.setCurrentItem(firstTabPosition, false);

            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingEvent != null || openDynamicTabPending) {
                        viewPager.setCurrentItem(secondTabPosition);
                        notifyTabSelected();
                        pendingEvent = null;
                        if (openDynamicTabPending) {
                            openDynamicTabPending = false;
                            openPublish();
                        }
                    } else {
                        if (openDynamicTabRequested) {
                            viewPager.setCurrentItem(secondTabPosition);
                            notifyChildrenVisible(secondTabPosition);
                        } else {
                            if (restoredFromState) {
                                viewPager.setCurrentItem(savedPosition);
                                notifyChildrenVisible(savedPosition);
                            } else {
                                viewPager.setCurrentItem(firstTabPosition);
                                notifyChildrenVisible(firstTabPosition);
                            }
                        }
                    }

                }
            }, 100);

        }
    }

    public void showPublishHint() {
        if (addDynamicButton != null && addDynamicButton.getVisibility() == View.VISIBLE
                && !isHostInvalid() && isAlive) {
            if (publishHintHelper == null) {
                publishHintHelper = new PublishGuidePopup(addDynamicButton, true);
            }
            publishHintHelper.show();
        }
    }

    public void hidePublishHint() {
        if (publishHintHelper != null) {
            publishHintHelper.dismiss();
        }
    }


    private void notifyTabStyle(int position) {
        if (viewPager == null || pagerAdapter == null || !isAdded() || !isTabSelected()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
        if (fragment != null && !fragment.isDetached()) {
            if (fragment instanceof ITabStyle) {
                ITabStyle iTabStyle = (ITabStyle) fragment;
                EventBus2.getDefault().post(new TabStyleEvent(1, iTabStyle.getStyle()));
            } else {
                EventBus2.getDefault().post(new TabStyleEvent(1, 0));
            }
        }
    }

    private void notifyChildrenVisible(int position) {
        if (pagerAdapter != null && viewPager != null && isAdded()) {
            if (!isVisibleTab) {
                return;
            }
            FragmentManager manager = getChildFragmentManager();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = manager.findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(i)));
                if (fragment != null && !fragment.isDetached()) {
                    if (fragment instanceof com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment) {
                        ((com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment) fragment).setTabSelected(i == position);
                    }
                }
                if (fragment != null && !fragment.isDetached()) {
                    if (fragment instanceof BaseMainFrameFragment) {
                        ((BaseMainFrameFragment) fragment).setTabSelected(i == position);
                    }
                }
                if (i == position && autoHelper != null) {
                    int subTabId = -1;
                    if (position == firstTabPosition) {
                        subTabId = 3001;
                    }
                    autoHelper.onSubTabFocusChange(subTabId);
                }
            }
        }
    }

    public void onSubTabSelectedEvent(int position) {
        SeparatedJoiner sj = SeparatedJoiner.of("#").append(position + 1);
        if (tabs != null && (position >= 0 && position < tabs.size())
                && (tabs.get(position) != null)) {
            sj.append((Object) tabs.get(position).title);
        }
        StatisticsEvents.onEvent(getContext(), "fx_followtab_subtab_selected", sj.build());
    }


    public void onEventMainThread(ValueEvent event) {
        if (followCountText == null || followIcon == null) {
            return;
        }
        updateFollowCount(event.getValue());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TitleEvent event) {
        if (event != null) {
            if (TextUtils.equals(event.text, "action_open_dynamic_tab")) {
                openDynamicTabRequested = true;
                if (!GlobalUser.isLogin()) {
                    return;
                }
                if (firstLoad) {
                    openDynamicTabPending = true;
                } else {
                    // 切换到相应的tab
                    if (viewPager != null) {
                        viewPager.setCurrentItem(secondTabPosition);
                    }
                    openPublish();
                }
            } else if (TextUtils.equals(event.text, "action_open_dynamic_hot_tab")) {
                openDynamicTabRequested = true;
                if (viewPager != null) {
                    if (FAConstant.isDynamicMergeEnabled()) {
                        viewPager.setCurrentItem(secondTabPosition);
                        ThreadUtils.postDelayed(() -> {
                            postTabSwitchEvent();
                        }, 200);
                    } else {
                        if (HotTabConfig.isHotTabEnabled()) {
                            viewPager.setCurrentItem(2);
                        }
                    }
                }
            }
        }
    }

    private static void postTabSwitchEvent() {
        EventBus2.getDefault().post(new TabIndexEvent(1));
    }

    public void onEventMainThread(com.zaltatro.shortvideo.event.DynamicsTabJumpEvent event) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(secondTabPosition);
            notifyTabSelected();
        } else {
            pendingEvent = event;
        }
    }

    private void notifyTabSelected() {
        if (viewPager != null && pagerAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(currentItem)));
            if (fragment != null && !fragment.isDetached()) {
                if (fragment instanceof DynamicsJumpTarget) {
                    ((DynamicsJumpTarget) fragment).onJump();
                }
            }
        }
    }

    private void updateFollowCount(int count) {
        if (count > 0) {
            followCountText.setVisibility(View.VISIBLE);
            followIcon.setSelected(true);

            if (count <= 99) {
                followCountText.setText(String.valueOf(count));
            } else {
                followCountText.setText("99+");
            }
        } else {
            followCountText.setVisibility(View.GONE);
            followIcon.setSelected(false);
        }
    }

    private void reportFirstVisible() {
        if (getUserVisibleHint() && isResumed()) {
            if (entryReported) {
                return;
            }
            entryReported = true;
            CostarEntry.preload();
        }
    }

    private void openPublish() {
        hidePublishHint();
        if (GlobalUser.isLogin()) {
            if (recordOpt != null) {
                int sourceType = 4;

                try {
                    int currentItem = viewPager.getCurrentItem();
                    if (tabs.get(currentItem).type == 2) {
                        sourceType = 5;
                    }
                } catch (Throwable e) {
                }

                recordOpt.startRecord(false, sourceType);
            }
        } else {
            DorvatiaRouter.startLogin(hostContext);
        }
    }

    private static class TabEntry {

        String title;
        int type;

        public TabEntry(int type, String title) {
            this.type = type;
            this.title = title;
        }

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == firstTabPosition) {
                ClassifyTabEntity entity = new ClassifyTabEntity();
                entity.setcName("");
                entity.setcId(3001);

                Bundle arg = new Bundle();
                arg.putParcelable("KEY_CLASSIFY_TAB", entity);
                arg.putBoolean("KEY_IS_SHOW_FOLLOW_PADDING", false);
                arg.putBoolean("is_from_main", true);
                BaseMainFrameFragment liveFragment = (BaseMainFrameFragment) Fragment.instantiate(getActivity(),
                        FollowFragment.class.getName(), arg);

                if (videoPlayController != null && liveFragment instanceof PlaylistItemProvider) {
                    videoPlayController.bindListPage((PlaylistItemProvider) liveFragment);
                }
                if (videoPlayController != null && liveFragment instanceof com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider) {
                    videoPlayController.bindPreloadPage((com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider) liveFragment);
                }
                return liveFragment;

            } else if (position == secondTabPosition) {
                if (FAConstant.isDynamicMergeEnabled()) {
                    BigDynamicsFragment bigDynamicsFragment = new BigDynamicsFragment();
                    bigDynamicsFragment.setArguments(new Bundle());
                    return bigDynamicsFragment;
                } else {
                    DynamicsFragment fragment = new DynamicsFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("is_host", false);
                    b.putLong("kugouid", GlobalUser.getKugouId());
                    b.putInt("page_id", 307683367);
                    b.putBoolean("is_from_main", true);
                    TabEntry tabEntry = tabs.get(position);
                    if (tabEntry != null) {
                        b.putInt("type", tabEntry.type);
                    }
                    fragment.setArguments(b);
                    return fragment;
                }
            }

            TabEntry tabEntry = tabs.get(position);

            if (tabEntry != null) {
                if (tabEntry.type == 26) {
                    DynamicsFragment fragment = new DynamicsFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("is_host", false);
                    b.putLong("kugouid", GlobalUser.getKugouId());
                    b.putInt("page_id", 307683367);
                    fragment.setArguments(b);
                    b.putInt("type", tabEntry.type);
                    b.putBoolean("is_from_main", true);
                    return fragment;
                }
            }

            if (HotTabConfig.isFeatureDisabled()) {
                Bundle b = new Bundle();
                FullScreenActivityParams params = new FullScreenActivityParams();
                params.setSource(7);
                params.setAddBottomPadding(true);
                b.putParcelable(DynamicsFullScreenFragment.KEY_PARAMS, params);
                DynamicsFullScreenFragment fragment = new DynamicsFullScreenFragment();
                fragment.setArguments(b);
                return fragment;
            }

            Bundle arg = new Bundle();
            arg.putBoolean("is_from_main", true);
            Fragment fragment = new ShortVideoTabFragment();
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs != null ? tabs.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs != null ? (tabs.get(position) != null ? tabs.get(position).title : "") : "";
        }


    }

    @Override
    public ListVideoPlayController getVideoPlayController() {
        return videoPlayController;
    }

    @Override
    public AutoRefreshScheduler getAutoPlayHelper() {
        return autoHelper;
    }

    @Override
    public int getStyle() {
        if (viewPager == null || pagerAdapter == null || isDetached()) {
            return 0;
        }
        FragmentManager manager = getChildFragmentManager();
        int position = viewPager.getCurrentItem();
        Fragment fragment = manager.findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(position)));
        if (fragment instanceof ITabStyle && !fragment.isDetached()) {
            return ((ITabStyle) fragment).getStyle();
        }
        return 0;
    }

    // 隐藏或显示【投稿】按钮
    private void setSvMasterVisible(boolean visible) {
        if (svMasterView == null) {
            return;
        }
        if (FAConstant.isSvDynamicsTabUploadOn() && visible) {
            svMasterView.setVisibility(View.VISIBLE);
        } else {
            svMasterView.setVisibility(View.GONE);
        }
    }

    private void setVideoBoardVisible(boolean visible) {
        if (videoBoardIcon != null) {
            if (visible) {
                videoBoardIcon.setVisibility(View.VISIBLE);
            } else {
                videoBoardIcon.setVisibility(View.GONE);
            }
        }
    }


    private void setAddDynamicVisible(boolean visible, boolean isWhiteStyle) {
        if (addDynamicButton != null) {
            boolean configFlag = FAConstant.isDynamicsPublishEntranceEnabled();
            if (FeatureSwitchHelper.ImageTabGate.shouldHidePublish()) {
                configFlag = false;
            }
            if (configFlag && visible) {
                addDynamicButton.setVisibility(View.VISIBLE);
                if (isWhiteStyle) {
                    addDynamicButton.setImageResource(R.drawable.fx_add_dynamic_img_white);
                } else {
                    addDynamicButton.setImageResource(R.drawable.fx_add_dynamic_img_red);
                }
            } else {
                addDynamicButton.setVisibility(View.GONE);
            }
        }
    }


    private void setFollowVisible(boolean visible) {
        if (followLayout == null) {
            return;
        }
        if (visible) {
            followLayout.setVisibility(View.VISIBLE);
        } else {
            followLayout.setVisibility(View.GONE);
        }
    }

    private void setPublishVisible(boolean visible) {
        if (publishIcon == null) {
            return;
        }
        if (FAConstant.isDynamicsPublishEntranceEnabled() && visible) {
            publishIcon.setVisibility(View.VISIBLE);
        } else {
            publishIcon.setVisibility(View.GONE);
        }
    }

    private void updateTabUi(int position) {
        if (isHostInvalid()) {
            return;
        }
        if (tabs == null || position >= tabs.size() || tabs.get(position) == null) {
            return;
        }
        int tabType = tabs.get(position).type;
        if (tabType == 2) {
            setSvMasterVisible(true);
        } else {
            setSvMasterVisible(false);
        }
        boolean imageTab = (tabType == 12 || tabType == 16);
        if (imageTab || tabType == 1 || tabType == 26) {
            setFollowVisible(false);
            setAddDynamicVisible(true, imageTab);
            showPublishHint();
        } else {
            setFollowVisible(true);
            setAddDynamicVisible(false, false);
            hidePublishHint();
        }
        if (imageTab) {
            setSvMasterVisible(false);
            setVideoBoardVisible(true);
        } else {
            setVideoBoardVisible(false);
        }

        if (tabStats != null) {
            tabStats.setCategory(getCurrentTabName());
        }

    }

    public String getCurrentTabName() {
        if (viewPager == null) {
            return "";
        }
        int index = viewPager.getCurrentItem();
        String title = (tabs != null && index >= 0 && index < tabs.size() && (tabs.get(index) != null)) ? tabs.get(index).title : "";
        return title;
    }

    private boolean isCurrentLiveTab() {
        if (viewPager == null || tabs == null) {
            return false;
        }
        int currentItem = viewPager.getCurrentItem();
        if (currentItem >= tabs.size() || tabs.get(currentItem) == null) {
            return false;
        }
        return tabs.get(currentItem).type == 6;
    }

    private void reportExpo(int pageEntryType) {
        if (!isCurrentLiveTab()) {
            return;
        }
        ListExpoBiExtra biExtra = new ListExpoBiExtra();
        biExtra.setListPageEntryType(pageEntryType);
        biExtra.setListPageType("secondtab");
        BiReporter.reportListExpo(getActivity(), "", biExtra);
    }


    private void adjustRedCountMargin(TextView textView) {
        try {
            if (textView.getVisibility() != View.VISIBLE) {
                return;
            }
            if (digitWidth <= 0) {
                Paint paint = textView.getPaint();
                float digitPixelValues = paint.measureText("5");
                digitWidth = (int) (digitPixelValues / 3);
            }
            textView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            DisplayUtils.dip2px(hostContext, 25.0F),
                            View.MeasureSpec.AT_MOST
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                            DisplayUtils.dip2px(hostContext, 25.0F),
                            View.MeasureSpec.AT_MOST
                    ));

            int width = textView.getMeasuredWidth();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

            marginLayoutParams.rightMargin = -(width - this.digitWidth);
            textView.setLayoutParams(marginLayoutParams);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CountEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (this.firstTabRedCount != null) {
            PlayTabListener.setRedCount(this.firstTabRedCount, event.count);
            adjustRedCountMargin(this.firstTabRedCount);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TabIndexEvent event) {
        if (event == null) {
            return;
        }
        if(FAConstant.isDynamicMergeEnabled()){
            return;
        }
        if (this.viewPager == null) {
            return;
        }
        if (event.getTabIndex() == 0) {
            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem != secondTabPosition) {
                this.viewPager.setCurrentItem(secondTabPosition);
            }
        } else if (event.getTabIndex() == 1) {
            if (HotTabConfig.isHotTabEnabled()) {
                int targetPosition = 2;
                if (this.viewPager.getCurrentItem() != targetPosition) {
                    this.viewPager.setCurrentItem(targetPosition);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DynamicsDetailEntity.MessageEntranceEntity event) {
        if (!FAConstant.isDynamicRedPointEnabled()) {
            return;
        }
        if (isHostInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (this.secondTabRedCount != null) {
            PlayTabListener.setRedCount(this.secondTabRedCount, event.amount);
            adjustRedCountMargin(this.secondTabRedCount);
            if (event.amount > 0) {
                RedPointManager.getInstance().refresh("main_tab_new_dynamics_msg");
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FollowChangeEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        DynamicsFollowHelper.onFollowChanged(event);
    }
}
