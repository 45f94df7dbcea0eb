package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.HomeViewPager;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.OnPagePreloadListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LoginTipConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.SearchStatisticManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RangeEvent;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.research.PageIdKey;
import com.zaltatro.dorvatia.allinone.watch.research.ResearchHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginDialogActivity;
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager;
import com.zaltatro.dorvatia.dynamicres.DynamicResBase;
import com.zaltatro.dorvatia.modul.kugoulive.entry.helper.KugouLiveRouter;
import com.zaltatro.dorvatia.modul.livehall.apm.ListScrollTracker;
import com.zaltatro.dorvatia.modul.mainframe.bi.PageStayTracker;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.manager.BigCardManager;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.manager.event.BigCardEvent;
import com.zaltatro.dorvatia.modul.mainframe.delegate.AppBarTabAnimator;
import com.zaltatro.dorvatia.modul.mainframe.delegate.MainTabObserverDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.MiniProgramEntryDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.PageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SplashFinishEvent;
import com.zaltatro.dorvatia.modul.mainframe.entity.TopTabHolder;
import com.zaltatro.dorvatia.modul.mainframe.event.ClassifyTabListEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.FlagEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.FocusTabTipEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.FollowCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.IndexTagEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.IntEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.KeywordEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.ClassifyHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeSpecialTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MiniProgramTabListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.PlayTabListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabFilterHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabPageCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.HomeAutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper2;
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog.StarRecommendDialog3;
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.event.StarRecommendEvent;
import com.zaltatro.dorvatia.modul.mainframe.pager.FragmentAdapter;
import com.zaltatro.dorvatia.modul.mainframe.presenter.AnchorDialogPresenter;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.IdTextPair;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchParams;
import com.zaltatro.framework.common.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;

/**
 * 首页Fragment
 *
 */
@com.zaltatro.common.base.page.PageInfoAnnotation(id = 411228287)
public class MainHomeFragment extends BaseMainFrameFragment implements DynamicCallback, SearchHintDelegate.SearchCallback, VideoPlayHost {
    public static int recommendTabIndex = 0;
    /**
     * top栏布局高度
     */
    private int titleLayoutHeight;
    /**
     * tab标签栏高度
     */
    private int pagerTitleHeight;
    // UI 相关
    private View homeLayout;
    private LiveSmartTabLayout tabStrip;
    private HomeViewPager viewPager;
    private AppBarTabAnimator tabDelegate;
    private int statusBarHeight;
    private FragmentAdapter fragmentAdapter;
    private FragmentAdapter.TabPagerAdapter pagerAdapter;
    private BottomTabWidget tabWidget;
    PopupWindow tipPopup;

    private TopTabHolder tabHolder;
    private ImageView follow;
    private TextView redPoint;

    // 分类信息
    private List<ClassifyTabEntity> classifyTabs = new ArrayList<ClassifyTabEntity>();
    private int cityTabIndex = -1;

    // 分类信息辅助类
    private ClassifyHelper classifyHelper;

    private ListVideoPlayController videoPlayController;

    private boolean pendingReload;
    private boolean pendingVisibleLoad;
    private boolean splashFinished = false;
    private boolean paused = false;
    private boolean firstSelect = true;
    private boolean tabClicked = false;
    private boolean firstVisible = true;
    boolean focusTipEnabled;
    private int currentTabIndex;
    private MainSubTabDelegate intentHelper;
    private SearchHintDelegate searchHelper;
    private NavBarController dropDownHelper;
    private BattleHelper2 battleHelper;
    private SignDelegate loginTipHelper;
    private HomeFloatDelegate navigateView;
    private MainTabObserverDelegate adDelegate;
    private MainTitleDelegate homeDelegate;
    private Dialog loginDialog;
    private WebDialogDelegate webDialogDelegate;
    private PageDelegate pageDelegate;
    private MiniProgramEntryDelegate openLiveDelegate;
    private int featureTabIndex = -1;
    private int pendingTabIndex = -1;
    private final java.util.Map<String, Long> itemIdMap = new java.util.HashMap<String, Long>();
    private long itemBaseId = 1;
    private boolean restoredState = false;
    private Handler mainHandler;
    private PageStayTracker homeStatistics;

    private AnimatedPanel tabAnimatorHolder = null;
    private WeakReference<View> cachedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
        mainHandler = new Handler(Looper.getMainLooper());
        tabWidget = getTabContainer();
        titleLayoutHeight = (int) getResources().getDimension(R.dimen.fx_mobile_live_title_layout_height);
        pagerTitleHeight = getResources().getDimensionPixelOffset(R.dimen.fx_mobile_live_pager_title_layout_height);
        searchHelper = new SearchHintDelegate(getActivity(), this);
        dropDownHelper = new NavBarController(getActivity());
        webDialogDelegate = new WebDialogDelegate(hostActivity);
        pageDelegate = new PageDelegate(hostActivity);
        openLiveDelegate = new MiniProgramEntryDelegate(hostActivity);

        restoredState = false;
        if (savedInstanceState != null) {
            restoredState = true;
            Bundle childBundle = savedInstanceState.getBundle("ID_MAP_KEY");
            if (childBundle != null) {
                itemBaseId = savedInstanceState.getLong("ID_ITEM_BASE_KEY");
                for (String key : childBundle.keySet()) {
                    if (key != null) {
                        Long idObject = childBundle.getLong(key);
                        itemIdMap.put(key, idObject);
                    }
                }
            }
        }
        loadClassifyTabs();
        intentHelper = new MainSubTabDelegate(getActivity());
        intentHelper.handleIntent(getActivity().getIntent());
        adDelegate = new MainTabObserverDelegate(hostActivity, getChildFragmentManager());

        BigCardManager.getInstance().init(getActivity());
        // The device's face-support answer is fetched ahead for the start-live check (AccountCheckProcessor).
        if (!com.zaltatro.dorvatia.modul.doublestream.facepic.MakeCoverTask.hasCheckResult()) {
            com.zaltatro.dorvatia.modul.doublestream.facepic.MakeCoverTask.requestCheck(null);
        }
        if (com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper.isEnabled() && !com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper.isLiveFlagEnabled()) {
            battleHelper = new com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper2(getContext());
        }
        homeDelegate = new MainTitleDelegate(hostActivity, battleHelper);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (itemIdMap.size() > 0) {
            Bundle childBundle = new Bundle();
            for (String key : itemIdMap.keySet()) {
                if (key != null) {
                    Long idObject = itemIdMap.get(key);
                    if (idObject != null) {
                        childBundle.putLong(key, idObject);
                    }
                }
            }
            outState.putLong("ID_ITEM_BASE_KEY", itemBaseId);
            outState.putBundle("ID_MAP_KEY", childBundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (cachedView != null) {
            view = cachedView.get();
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fx_main_home_fragment, container, false);
            initTopBar(view);
            initViews(view);
            updateStatusBarMode();
        }
        scheduleInit();
        return view;
    }

    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            AppLog.info("MainHomeFragment", "MAIN_HOME_FRAGMENT_INIT");
            if (FAConstant.isHomePreloadEnabled()) {
                if (fragmentAdapter != null) {
                    fragmentAdapter.setLazyLoad(false);
                }
            }
        }
    };

    private void scheduleInit() {
        DelayTaskHelper.schedule("main_home_fragment_init", initTask);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeStatistics = new PageStayTracker(20000, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayController != null) {
            videoPlayController.pausePlay();
        }
        if (adDelegate != null) {
            adDelegate.markStopped();
        }
        if (searchHelper != null) {
            searchHelper.markStopped();
        }
        paused = true;
        if (isTabSelected()) {
            updateCacheState(false);
        }
        com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).setForeground(false);
        BiReporter.onHomePause();
        LoginDialogActivity.mAutoLoginHandled = false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && pendingVisibleLoad) {
            if (getUserVisibleHint() && !isTabSelected()) {
                setTabSelected(true);
            }
            pendingVisibleLoad = false;
        }
        if (visible) {
            visible = isTabSelected();
        }
        updatePlayState(visible, true);
        syncTabState();
        notifyChildVisible(visible);
    }

    private void updateCacheState(boolean visible) {
        if (autoHelper != null)
            autoHelper.onPageVisibleChange(visible);
        if (visible) {
            CacheTaskManager.INSTANCE.startTasks();
        } else {
            CacheTaskManager.INSTANCE.stopTasks();
        }
    }

    public void updatePlayState(boolean visible, boolean buffer) {
        visible = visible && isTabSelected();
        if (videoPlayController != null) {
            videoPlayController.setPlayEnabled(visible);

            if (visible) {
                videoPlayController.resumePlay();
            } else {
                if (!buffer) {
                    videoPlayController.pausePlay();
                }
            }
        }

        try {
            if (visible) {
                BigCardManager.getInstance().resume();
            } else {
                BigCardManager.getInstance().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyChildVisible(boolean visible) {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        Fragment selected = fragmentAdapter.getFragment(currentItem);
        if (selected != null && !selected.isDetached()) {
            if (selected instanceof BaseFragment) {
                BaseFragment listFragment = (BaseFragment) selected;
                listFragment.onVisibilityChanged(visible);
            }
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        updateCacheState(selected);
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (selected) {
                updateTabFragments(currentItem);
            } else {
                updateTabFragments(-1);
            }
        }

        if (selected) {
            if (tabAnimatorHolder == null) {
                tabAnimatorHolder = new AnimatedPanel() {
                    @Override
                    public Animator createEnterAnimator() {
                        return ObjectAnimator.ofFloat(tabHolder.getView(), "translationY", -getTitleHeight(), 0);
                    }

                    @Override
                    public Animator createExitAnimator() {
                        return ObjectAnimator.ofFloat(tabHolder.getView(), "translationY", 0, -getTitleHeight());
                    }

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onHidden() {

                    }
                };
            }

            if (tabWidget != null) {
                tabWidget.setPanel(tabAnimatorHolder);
                tabWidget.setVisible(false);
            }
            if (!firstVisible) {
                reportListExpo(currentTabIndex, 4);
            }
            firstVisible = false;
            if (navigateView != null)
                navigateView.onShow();
            if (pageDelegate != null)
                pageDelegate.onShow();
        } else {
            LoginDialogActivity.mAutoLoginHandled = false;
            BiReporter.onHomeHide();
            stopBattleView();
        }
        updatePlayState(selected, false);
        syncTabState();
        if (adDelegate != null) {
            adDelegate.setVisibleState(selected);
        }
        if (homeStatistics != null) {
            homeStatistics.setVisible(selected);
        }
    }

    public int getTitleHeight() {
        return titleLayoutHeight + pagerTitleHeight;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cachedView == null || cachedView.get() == null) {
            cachedView = new WeakReference<View>(getView());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && splashFinished) {
            refreshLoginTip();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused && isTabSelected()) {
            reportListExpo(currentTabIndex, 4);
        }
        paused = false;
        if (isTabSelected()) {
            updateCacheState(true);
        }
        if (adDelegate != null) {
            adDelegate.markStarted();
        }
        com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).setForeground(true);
        if (pendingReload) {
            if (webDialogDelegate != null) {
                loadWebDialog(true);
            }
            pendingReload = false;
        }
        if (!isTabSelected()) {
            stopBattleView();
        }
        if (searchHelper != null) {
            searchHelper.markStarted();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).release();
        if (searchHelper != null) {
            searchHelper.destroy();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        tabAnimatorHolder = null;
        if (videoPlayController != null) {
            videoPlayController.releasePlayer();
        }
        if (autoHelper != null) {
            autoHelper.release();
        }
        if (fragmentAdapter != null) {
            fragmentAdapter.release();
        }
        if (loginTipHelper != null) {
            loginTipHelper.destroy();
        }
        if (loginDialog != null && loginDialog.isShowing())
            loginDialog.cancel();
        if (webDialogDelegate != null) {
            webDialogDelegate.destroy();
        }
        if (pageDelegate != null) {
            pageDelegate.destroy();
        }
        if (openLiveDelegate != null) {
            openLiveDelegate.destroy();
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        if (dropDownHelper != null) {
            dropDownHelper.destroy();
        }
        if (navigateView != null) {
            navigateView.destroy();
        }
        if (intentHelper != null) {
            intentHelper.destroy();
        }
        if (adDelegate != null) {
            adDelegate.destroy();
        }
        BigCardManager.getInstance().release();
        com.zaltatro.dorvatia.modul.portraitlive.bigcard.helper.PortraitBigCardHelper.getInstance().release();
        if (homeDelegate != null) {
            homeDelegate.destroy();
        }
        if (battleHelper != null) {
            battleHelper.release();
            battleHelper = null;
        }
        if (tabDelegate != null) {
            tabDelegate.release();
        }
        CacheTaskManager.INSTANCE.destroyTasks();
    }

    private void initTopBar(View view) {
        final View tabBar = view.findViewById(R.id.tab_bar);
        findViewInAndBindClick(view, R.id.fx_livehall_top_bar_follow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncTabState();
                if (SessionState.isLoggedIn()) {
                    if (PlayTabListener.isPlayTabEnabled()){
                        PlayTabListener.getFollowPopup(getBaseActivity()).show(tabBar, 1);
                    } else {
                        FollowPopupWindow.getInstance(getActivity()).show(tabBar, 1);
                    }
                } else {
                    ApplicationController.openPage(getActivity(), 8);
                }
                TreeMap<String, String> map = new TreeMap<>();
                map.put("entry_id", PlayTabListener.getEntryId());
                StatisticsEvents.onEvent(v.getContext(), "fx3_home_navigation_follow_click", "", "", LoginStatistics.mapToJson(map));
            }
        });
        findViewInAndBindClick(view, R.id.fx_livehall_top_bar_rank, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire300ms())
                    return;
                ApplicationController.openPageByType(hostActivity, 6, false);
                BiStatistics.onEvent(hostActivity, "fx3_home_navigation_rank_click");
            }
        });
        findViewInAndBindClick(view, R.id.fx_livehall_top_bar_history, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire300ms())
                    return;
                ApplicationController.openHistory(hostActivity);
                BiStatistics.onEvent(hostActivity, "fx3_home_navigation_history_click");
            }
        });
        redPoint = (TextView) findViewIn(view, R.id.fx_livehall_top_bar_red_point);
        follow = (ImageView) findViewIn(view, R.id.fx_livehall_top_bar_follow);
        homeLayout = findViewIn(view, R.id.fx_main_home_layout_rl);
    }

    private void initViews(View view) {
        if (view != null) {
            int bgColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.fa_fx3_default_background : R.color.fa_fx4_navigation_background;
            View statusBar = view.findViewById(R.id.fx_main_status_bar);
            if (statusBar != null) {
                statusBar.setBackgroundResource(bgColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getActivity() != null) {
                        statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
                        if (statusBarHeight > 0 && statusBar != null) {
                            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
                            if (lp != null) {
                                lp.height = statusBarHeight;
                                statusBar.setLayoutParams(lp);
                            }
                        }
                    }
                }
            }
            if (battleHelper != null) {
                battleHelper.applyStatusBar(statusBar, bgColor);
                battleHelper.bindView(findViewIn(view, R.id.fx_battle_header_shape));
            }
        }
        if (com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper.isLiveFlagEnabled()) {
            tabDelegate = new AppBarTabAnimator(this);
            tabDelegate.bind(view);
        }

        pendingVisibleLoad = true;
        tabHolder = new TopTabHolder(findViewIn(view, R.id.top_tabstrip_layout));
        AppLog.debug("colinnn", "MainHomeFragment initView");
        tabStrip = (LiveSmartTabLayout) view.findViewById(R.id.fa_pager_title_strip_2);
        tabStrip.setTabViewSelectTextBold(true);
        tabStrip.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (!ClickThrottle.tryAcquire300ms())
                    return;
                if (position == recommendTabIndex) {
                    StatisticsEvents.onEvent(getContext(), "fx_hmpg_recommendtab_btn_click");
                }

                StatisticsEvents.onEvent(getContext(), "fx_index_tab_click", String.valueOf(classifyTabs.get(position).getcId()));
                tabClicked = true;
            }
        });

        tabStrip.setPageChangeListener(new OnPagePreloadListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (videoPlayController != null && positionOffsetPixels != 0) {
                    videoPlayController.pausePlay();
                } else if (videoPlayController != null && positionOffsetPixels == 0) {
                    videoPlayController.resumePlay();
                }
                BattleHelper2 battleHelper = battleHelperOf();
                if (battleHelper != null) {
                    if (position == recommendTabIndex - 1) {
                        battleHelper.setOffset(positionOffset);
                    } else if (position == recommendTabIndex) {
                        battleHelper.setOffset(1.0f - positionOffset);
                    } else {
                        battleHelper.setOffset(0f);
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean byUser) {
                super.onPageSelected(position, byUser);
                if (firstSelect) {
                    reportListExpo(position, 1);
                    firstSelect = false;
                } else if (tabClicked) {
                    reportListExpo(position, 2);
                    tabClicked = false;
                    StarRecommendDialog3.Companion.setSuppressed(true);
                } else {
                    reportListExpo(position, 3);
                    StarRecommendDialog3.Companion.setSuppressed(true);
                }
                updateCityTab(currentTabIndex, position);
                notifyTabSwitch(currentTabIndex, position);
                currentTabIndex = position;
                reportTabExposure(position);
                if (position == 1) {
                    onEventMainThread(new FocusTabTipEvent(false));
                }

                if (position == recommendTabIndex) {
                    ResearchHelper.setCurrentPage(PageIdKey.home_recommend);
                }
                com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).setLocked(false);
                SearchStatisticManager.getInstance().onPageChanged();
                TimeTracker.INSTANCE.finishTiming("HomeList-onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrollCompleted(int position) {
                android.util.Log.d("OnPagePreloadListener", "onPageSelectedAfterAnimation: " + position);
                if (fragmentAdapter != null) {
                    fragmentAdapter.setCurrentTab(currentTabIndex);
                }
                TimeTracker.INSTANCE.finishTiming("HomeList-onPageSelectedAfterAnimation");
                updateTabFragments(currentTabIndex);
            }

            @Override
            public void preload(int tab) {
                ListScrollTracker.INSTANCE.recordStartTime(getCidAt(tab));
                if (FAConstant.isHomePreloadEnabled()) {
                    Fragment frag = fragmentAdapter.getFragment(tab);
                    if (frag instanceof HomeListFragment) {
                        ((HomeListFragment) frag).refreshVisible();
                    }
                }
            }

            @Override
            public void cancelPreload(int tab) {

            }
        });

        viewPager = (HomeViewPager) view.findViewById(R.id.fa_viewpager);
        if (com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils.isTablet()) {
            viewPager.setPageTransformer(false, new LazyLoadViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    if (position <= -1) { // [-Infinity,-1]
                        page.setAlpha(1f);
                    } else if (position <= 0) { // (-1,0]
                        page.setAlpha(position + 1f);
                    } else if (position <= 1) { // (0,1]
                        page.setAlpha(1f - position);
                    } else { // (1,+Infinity]
                        page.setAlpha(1f);
                    }
                }
            });
        }

        computeDefaultTab();
        fragmentAdapter = new FragmentAdapter(getActivity());
        fragmentAdapter.bindViewPager(viewPager);
        fragmentAdapter.initPages(restoredState, currentTabIndex, classifyTabs, getChildFragmentManager(), tabLoadListener, new FragmentAdapter.FragmentHook() {

            @Override
            public Fragment wrap(Fragment src, int position) {
                return src;
            }

            @Override
            public boolean isHidden(ViewGroup group, int position, Fragment src) {
                if (!(src instanceof HomeListFragment)) {
                    return false;
                }
                HomeListFragment listFragment = (HomeListFragment) src;
                ClassifyTabEntity classifyTab = listFragment.getClassifyTab();
                if (classifyTab == null) {
                    return false;
                }
                if (classifyTab.getcId() == TabFilterHelper.getSpecialCid()) {
                    boolean enabled = TabFilterHelper.isEnabled();
                    return !enabled;
                }
                return false;
            }
        });
        pagerAdapter = fragmentAdapter.getPagerAdapter();

        // 更新标题
        updateTabStrip();

        videoPlayController = new ListVideoPlayController(getActivity());
        autoHelper = HomeAutoRefreshScheduler.create("MainHomeFragment");

        fragmentAdapter.selectTab(currentTabIndex, false);
        searchHelper.bindView(view.findViewById(R.id.fx_livehall_top_bar_search_tv));
        dropDownHelper.bindView(view.findViewById(R.id.fa_navigate_drop_icon));
        openLiveDelegate.bindView(view.findViewById(R.id.fx_livehall_top_bar_open_live));
        homeDelegate.bindView(view);
        final View tabBar = view.findViewById(R.id.tab_bar);
        findViewInAndBindClick(view, R.id.fa_navigate_drop_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire300ms())
                    return;
                if (dropDownHelper != null) {
                    dropDownHelper.showDropDown(tabBar);
                }
                BiStatistics.onEvent("fx_classification_spread_click");
            }
        });
        if (getActivity() != null) {
            navigateView = new HomeFloatDelegate(getActivity(), this);
            new AnchorDialogPresenter(getActivity(), navigateView);
        }
    }

    private static class HomeHandler extends Handler {

        private final WeakReference<MainHomeFragment> fragmentRef;

        private HomeHandler(MainHomeFragment frag) {
            fragmentRef = new WeakReference<MainHomeFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            MainHomeFragment frag = fragmentRef.get();
            if (frag == null)
                return;
            if (frag.isHostInvalid()) {
                return;
            }

            switch (msg.what) {
                case 257:
                    frag.classifyHelper.refreshTabs();
                    break;

                case 258:
                case 259:
                    List<ClassifyTabEntity> results = (List<ClassifyTabEntity>) msg.obj;
                    frag.onClassifyLoaded(results, true, true);
                    break;
            }
        }
    }

    /**
     * 切换频道时更新页面统计的分类
     *
     * @param lastIndex
     * @param currentIndex
     */
    private void updateCityTab(int lastIndex, int currentIndex) {
        if (homeStatistics == null) {
            return;
        }
        if (classifyTabs == null || classifyTabs.isEmpty()) {
            return;
        }
        ClassifyTabEntity tab = null;
        if (currentIndex > -1 && currentIndex < classifyTabs.size()) {
            tab = classifyTabs.get(currentIndex);
        }
        if (tab == null) {
            return;
        }
        homeStatistics.setCategory(tab.getcName());
    }

    /**
     * 设置首次选中
     */
    private void computeDefaultTab() {
        if (classifyTabs != null && !classifyTabs.isEmpty()) {
            for (int i = 0; i < classifyTabs.size(); i++) {
                ClassifyTabEntity entity = classifyTabs.get(i);
                if (CoreProvider.isKucyApp()) {
                    if (entity != null && entity.getcId() == 39) {
                        recommendTabIndex = i;
                    }
                } else {
                    if (entity != null && entity.getcId() == 3002) {
                        recommendTabIndex = i;
                    }
                }
            }
        }

        currentTabIndex = classifyTabs.size() <= recommendTabIndex ? 0
                : recommendTabIndex;

        if (TabFilterHelper.isEnabled()) {
            currentTabIndex = TabFilterHelper.resolveIndex(classifyTabs, currentTabIndex);
        }

        int startupAbtest = RemoteConfig.getStartUpAbtest();
        if (startupAbtest == 0) {
            return;
        }

        if (com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).isReady()) {
            if (1 == startupAbtest) {
                currentTabIndex = 0;

            } else if (2 == startupAbtest && UrlRouter.isNewAppVersion(hostActivity.getApplicationContext())) {
                currentTabIndex = 0;
                UrlRouter.saveAppVersionCode(hostActivity.getApplicationContext());
            }

        }
    }

    /**
     * 记录特色频道与同城频道的位置
     */
    private void updateSpecialTabIndexes() {
        final int size = classifyTabs.size();
        featureTabIndex = -1;
        cityTabIndex = -1;
        for (int i = 0; i < size; i++) {
            if ("feature".equals(classifyTabs.get(i).getcKey())) {
                featureTabIndex = i;
            } else if (classifyTabs.get(i).getcId() == 1002) {
                cityTabIndex = i;
                // 无城市名称时，使用默认名称
                if (HomeSpecialTabHelper.getInstance().isEnabled()
                        && TextUtils.isEmpty(HomeSpecialTabHelper.getInstance().getSavedName())) {
                    HomeSpecialTabHelper.getInstance().saveName(HomeSpecialTabHelper.getInstance().getDefaultName());
                }
            }
        }
    }

    /**
     * 加载分类信息
     */
    public void loadClassifyTabs() {
        classifyTabs.clear();
        Handler handler = new HomeHandler(this);
        classifyHelper = new ClassifyHelper(getActivity(), handler);
        List<ClassifyTabEntity> cachedTabs = classifyHelper.getCachedTabs();
        if (cachedTabs != null && cachedTabs.size() > 0) {
            classifyTabs.addAll(cachedTabs);
        }
        ensureRecommendTab();
        updateSpecialTabIndexes();
        handler.sendEmptyMessageDelayed(257, 450);
    }

    /**
     * 以防万一，没有推荐则添加
     */
    private void ensureRecommendTab() {
        boolean isEmpty = true;
        for (ClassifyTabEntity item : classifyTabs) {
            if (item.getcId() == 3002) {
                isEmpty = false;
            }
        }
        if (isEmpty) {
            ClassifyTabEntity tab = new ClassifyTabEntity();
            tab.setcName("");
            tab.setcId(3002);
            tab.setcKey("recommend");
            classifyTabs.add(0, tab);
        }
        TabFilterHelper.setTabs(classifyTabs);
        CacheTaskManager.INSTANCE.initCacheTasks(classifyTabs);
    }

    @Override
    public void onSearchKeyword(String keyword, String from, String requestIds) {
        ApplicationController.openSearch(getActivity(), keyword, null, requestIds, 0);
    }

    @Override
    public void onSearchParams(SearchParams params) {
        ApplicationController.openSearch(getActivity(), params, 0);
    }

    /**
     * 成功加载，同步数据
     *
     * @param classifyTabs
     */
    private void onClassifyLoaded(List<ClassifyTabEntity> classifyTabs, boolean restore,
                                  boolean receiveOnce) {
        if (pagerAdapter != null) {
            pagerAdapter.setLoadingState(receiveOnce);
        }

        if (classifyTabs == null || classifyTabs.isEmpty()) {
            reloadTabs();
            if (intentHelper != null) {
                intentHelper.handlePendingTab();
            }
            return;
        }

        TabFilterHelper.setTabs(classifyTabs);

        int oldCount = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        if (applyClassifyTabs(classifyTabs)) {
            if (pagerAdapter != null) {
                // 更新page
                refreshTabs(oldCount, restore);
            }
        }
        if (intentHelper != null) {
            intentHelper.handlePendingTab();
        }

    }

    public void reloadTabs() {
        if (isHostInvalid() || viewPager == null || pagerAdapter == null
                || classifyTabs.size() != 0) {
            return;
        }
        ensureRecommendTab();
        pagerAdapter.notifyDataSetChanged();
        updateTabStrip();
        computeDefaultTab();
        viewPager.setCurrentItem(currentTabIndex);
    }

    public int getCidAt(int position) {
        if (position < 0 || position >= classifyTabs.size()) {
            return -1;
        }
        ClassifyTabEntity entity = classifyTabs.get(position);
        if (entity != null) {
            return entity.getcId();
        }
        return -1;
    }

    public void refreshTabs(int oldCount, boolean restore) {
        if (isHostInvalid() || viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.setData(classifyTabs);
        updateTabStrip();
        if (restore || currentTabIndex < 0 || currentTabIndex >= classifyTabs.size()
                || pagerAdapter.needsReset()) {
            computeDefaultTab();
        }

        if (fragmentAdapter != null) {
            fragmentAdapter.selectTab(currentTabIndex, !paused);
        }

    }

    /**
     * 比较分类数据，有变化时替换当前数据
     *
     * @param classifyTabs
     * @return 数据是否有变化
     */
    public boolean applyClassifyTabs(List<ClassifyTabEntity> classifyTabs) {
        boolean changed = true;
        if (classifyTabs.size() == this.classifyTabs.size()) {
            changed = false;
            for (int i = 0; i < classifyTabs.size(); i++) {
                if (classifyTabs.get(i).getcId() != this.classifyTabs.get(i).getcId()
                        || !classifyTabs.get(i).getcKey().equals(this.classifyTabs.get(i).getcKey())
                        || !classifyTabs.get(i).getcName().equals(this.classifyTabs.get(i).getcName())) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            this.classifyTabs.clear();
            this.classifyTabs.addAll(classifyTabs);
            ensureRecommendTab();
            updateSpecialTabIndexes();
        }
        return changed;
    }

    public void updateTabTitle(int position, String title) {
        if (position < 0) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (tabStrip == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        View view = tabStrip.getTabAt(position);
        if (view == null) {
            return;
        }
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tabTitle = (TextView) view;
        if (!tabTitle.getText().toString().equals(title)) {
            tabTitle.setText(title);
            if (HomeSpecialTabHelper.getInstance().isEnabled() && position == cityTabIndex) {
                HomeSpecialTabHelper.getInstance().saveName(title);
            }
        }
    }

    public void onEventMainThread(KeywordEvent event) {
        if (event == null) {
            return;
        }
        updateTabTitle(cityTabIndex, event.text);
    }

    /**
     * 页面跳转
     *
     * @param event
     */
    public void onEventMainThread(IdTextPair event) {
        if (event == null) {
            return;
        }

        if ("kugoulive".equals(event.text)) {
            KugouLiveRouter.openKugouLive(hostActivity, 0);
            return;
        }

        for (int i = 0; i < classifyTabs.size(); i++) {
            if (classifyTabs.get(i).getcId() == event.id) {
                if (tabStrip != null) {
                    tabStrip.setCurrentItem(i);
                    return;
                }
            }
        }

    }

    /**
     * 接收到分类信息，更新标题
     *
     * @param event
     */
    public void onEventMainThread(ClassifyTabListEvent event) {
        if (event == null) {
            return;
        }
        onClassifyLoaded(event.tabs, event.reset, event.visible);
    }

    /**
     * 强制重新加载分类信息
     *
     * @param event
     */
    public void onEventMainThread(FlagEvent event) {
        if (event == null) {
            return;
        }
        if (classifyHelper != null) {
            onClassifyLoaded(classifyHelper.getCachedTabs(), true, true);
        }
    }

    /**
     * 用来接收动态加载库加载成功的回调
     */
    public void onEventMainThread(DynamicResBase dynamicResBase) {
        if (battleHelper != null) {
            battleHelper.refresh();
        }
    }

    private MiniProgramTabListener tabListener2 = new MiniProgramTabListener() {
        @Override
        public boolean shouldInterceptScroll(int scrollY, int newY) {
            if (tabDelegate != null && isTabEnabled()) {
                return tabDelegate.isCollapsed();
            }
            return false;
        }

        @Override
        public void onUnbind() {
        }

        @Override
        public void onScrollStateChanged(int status) {
            if (tabWidget != null) {
                tabWidget.setScrollState(status);
            }
        }

        @Override
        public void onScrolled(int scrollY, int oldY, boolean top) {
            if (tabWidget != null && top) {
                tabWidget.setOffsetY((float) (-oldY + tabHolder.getHeight()));
            }
        }

        @Override
        public void onReset() {
            if (tabWidget != null) {
                tabWidget.reset();
            }
        }
    };

    private void bindTabListener(int position) {
        if (pagerAdapter == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        if (fragmentAdapter == null) {
            return;
        }

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == position) {
                Fragment frag = fragmentAdapter.getFragment(i);
                if (frag != null && !frag.isDetached() && frag instanceof TabPageCallback) {
                    TabPageCallback callback = (TabPageCallback) frag;
                    if (callback != null) {
                        callback.setRefreshing(isTabEnabled());
                        if (callback.isSelected2() || callback.isLoading()) {
                            callback.bind(tabListener2);
                        }
                    }
                }
            }
        }
    }

    private boolean isTabEnabled() {
        if (tabDelegate != null) {
            return tabDelegate.isActive();
        }
        return false;
    }

    @Override
    public void refreshCurrentTab() {
        syncTabState();
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        if (fragmentAdapter == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        Fragment currentTab = fragmentAdapter.getFragment(currentItem);
        if (currentTab != null && !currentTab.isDetached() && currentTab instanceof DynamicCallback) {
            DynamicCallback scrollCallback = (DynamicCallback) currentTab;
            scrollCallback.refreshCurrentTab();
        }
    }

    /**
     * 更新标题
     */
    private void updateTabStrip() {
        int hotTabIndex = -1;
        int newTabIndex = -1;
        if (classifyTabs != null && classifyTabs.size() > 0) {
            int length = classifyTabs.size();
            for (int i = 0; i < length; i++) {
                ClassifyTabEntity entity = classifyTabs.get(i);
                if (entity != null) {
                    int cid = entity.getcId();
                    if (cid == 31003) {
                        hotTabIndex = i;
                    }
                    if (cid == 31046) {
                        newTabIndex = i;
                    }
                }
            }
        }
        if (tabStrip != null && viewPager != null) {
            layoutTabStrip();
            tabStrip.setVerticalTabIndex(hotTabIndex);
            tabStrip.setRedTabIndex(newTabIndex);
            tabStrip.setViewPager(viewPager);
        }
    }

    public void onEventMainThread(BigCardEvent event) {
        if (event == null) {
            return;
        }

        if (isHostInvalid()) {
            return;
        }

        int whichIndex = -1;

        if (classifyTabs != null && classifyTabs.size() > 0) {
            int length = classifyTabs.size();
            for (int i = 0; i < length; i++) {
                ClassifyTabEntity entity = classifyTabs.get(i);
                if (entity != null) {
                    int cid = entity.getcId();
                    if (cid == 31003) {
                        whichIndex = i;
                    }
                }
            }
        }

        // tab 闪烁
        if (whichIndex != -1) {
            if (tabStrip != null) {
                View view = tabStrip.getTabAt(whichIndex);
                if (view instanceof SmartTabLayout.VerticalTabView) {
                    if (viewPager.getCurrentItem() != whichIndex) {
                        ((SmartTabLayout.VerticalTabView) view).startShiningAnim();
                    }
                }
            }
        }
    }

    private void notifyTabSwitch(int lastTab, int newTab) {
        Fragment fragment = fragmentAdapter.getFragment(lastTab);
        if (fragment instanceof HomeListFragment) {
            HomeListFragment listFragment = (HomeListFragment) fragment;
            listFragment.notifyPresenterVisible(false);
        }
        fragment = fragmentAdapter.getFragment(newTab);
        if (fragment instanceof HomeListFragment) {
            HomeListFragment listFragment = (HomeListFragment) fragment;
            listFragment.notifyPresenterVisible(true);
        }
    }

    /**
     * 设置各tab的选中状态
     */
    private void updateTabFragments(int position) {
        if (pagerAdapter == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        if (fragmentAdapter == null) {
            return;
        }
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment frag = fragmentAdapter.getFragment(i);
                if (frag == null) {
                    continue;
                }

                // 首页各种tab
                if (frag != null && !frag.isDetached() && frag instanceof TabStateCallback) {
                    TabStateCallback tabStateCallback = (TabStateCallback) frag;
                    boolean setActive = i == position;
                    tabStateCallback.setTabSelected(setActive);
                }
                // 设置播放列表
                if (i == position && videoPlayController != null) {
                    Fragment fragment = frag;
                    if (fragment instanceof PlaylistItemProvider)
                        videoPlayController.bindListPage((PlaylistItemProvider) fragment);
                    if (fragment instanceof PreloadProvider)
                        videoPlayController.bindPreloadPage((PreloadProvider) fragment);
                }
                if (i == position && autoHelper != null) {
                    if (i < classifyTabs.size()) {
                        ClassifyTabEntity classifyTab = classifyTabs.get(i);
                        autoHelper.onSubTabFocusChange(classifyTab.getcId());
                    }
                }
            }
            bindTabListener(position);
        } catch (Exception e) {
            e.printStackTrace();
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

    public void onEventMainThread(FollowCountEvent event) {
        if (redPoint != null && follow != null) {
            int count = event.getValue();
            if (count > 0) {
                redPoint.setVisibility(View.VISIBLE);
                follow.setSelected(true);
                if (count <= 99) {
                    redPoint.setText("" + count);
                } else {
                    redPoint.setText("99+");
                }
            } else {
                redPoint.setVisibility(View.GONE);
                follow.setSelected(false);
            }
        }
    }

    /**
     * 埋点
     */
    private void reportTabExposure(int position) {
        if (classifyTabs == null || classifyTabs.isEmpty() || classifyTabs.size() <= position || position < 0) {
            return;
        }
        if (classifyTabs.get(position) == null) {
            return;
        }
        String key = classifyTabs.get(position).getcKey();
        // 推荐曝光
        if ("recommend".equals(key)) {
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_recommend");
        } else if ("nearby".equals(key)) {
            // 附近曝光
            StatisticsEvents.onEvent(hostActivity, "fx3_class_nearby_exposure");
        } else if ("singer_goodVoice".equals(key)) {
            // 好声音单独
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_singer_goodvoice");
        } else if ("nova".equals(key)) {
            // 新星
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_nova");
        } else if ("general".equals(key)) {
            // 其它分类
            int cid = classifyTabs.get(position).getcId();
            StatisticsEvents.onEvent(hostActivity, "fx_tag_exposure", "" + cid);
        } else if ("guilds".equals(key)) {
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_conference");
        } else if ("feature".equals(key)) {
            // 特色曝光
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_feature");
        } else if ("history".equals(key)) {
            StatisticsEvents.onEvent(hostActivity, "fx3_class_page_history");
        }

    }

    @Override
    public void onHomeShown() {
        if (loginDialog != null && loginDialog.isShowing())
            loginDialog.cancel();
        if (getUserVisibleHint()) {
            refreshLoginTip();
        }
        com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).refresh();
        if (paused) {
            pendingReload = true;
        } else {
            if (webDialogDelegate != null) {
                loadWebDialog(true);
            }
        }
        com.zaltatro.dorvatia.modul.mainframe.helper.StarSpreadManager.getInstance().requestStarSpreadLottery(getActivity());
    }

    @Override
    public void onHomeHidden() {
        super.onHomeHidden();
        com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker.getInstance(getContext()).refresh();
    }

    public void onEventMainThread(SplashFinishEvent e) {
        showSignNotice();
        refreshLoginTip();
        scheduleWebDialog();
        splashFinished = true;
        com.zaltatro.dorvatia.modul.mainframe.helper.StarSpreadManager.getInstance().requestStarSpreadLottery(getActivity());
    }

    public void onEventMainThread(RemoteConfigStore.ModeChangedEvent event) {
        if (isHostInvalid()) {
            return;
        }
        scheduleWebDialog();
    }

    private void loadWebDialog(boolean login) {
        if (isHostInvalid()) {
            return;
        }
        String dialogUrl = FAConstant.getStringConfig(FAConstantKey.fx_common_web_dialog_url);
        if (TextUtils.isEmpty(dialogUrl)) {
            AppLog.debug("", "url is empty");
            return;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(dialogUrl);
        if (!matcher.matches()) {
            AppLog.debug("", "url not matche");
            return;
        }
        String url = login ? (dialogUrl + "?reload=login") : dialogUrl;
        webDialogDelegate.showWebDialog(url, WebDialogParams.getDefaultParams(hostActivity, false));

    }

    private void scheduleWebDialog() {
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadWebDialog(false);
            }
        }, 2 * 1000);
    }

    private void refreshLoginTip() {
        showLoginTip();
    }

    private void showSignNotice() {
        showSignLoginDialog();
    }

    private void showLoginTip() {
        if (!LoginTipConfig.shouldShowLoginTip()) {
            return;
        }
        if (loginTipHelper == null) {
            loginTipHelper = new SignDelegate(getActivity());
        }
        loginTipHelper.loadSignList();
    }

    private void showSignLoginDialog() {
        if (LoginTipConfig.shouldShowSignNotice()) {
            loginDialog = com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.createConfirmDialog(getActivity(), "登录后即可签到", "去登录", "取消",
                    new com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener() {

                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            if (loginDialog != null) {
                                loginDialog.cancel();
                            }
                            if (SessionState.isLoggedIn()) {
                                refreshLoginTip();
                            } else {
                                ApplicationController.openLoginPage(getActivity());
                            }

                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (loginDialog != null) {
                                loginDialog.cancel();
                            }

                        }
                    });
            loginDialog.show();
            SpUtils.putValue(ApplicationController.getAppContext(),
                    "fx_sign_login_notice_last_show",
                    Long.valueOf(System.currentTimeMillis()));
        }
    }

    TabListener tabLoadListener = new TabListener() {

        @Override
        public void onLoaded() {
            if (classifyTabs.size() < 3) {
                classifyHelper.refreshTabs();
            }
        }
    };

    public View getCityTabView() {
        if (cityTabIndex < 0) {
            return null;
        }
        return tabStrip.getTabAt(cityTabIndex);
    }

    /**
     * 接受到首页入驻推荐通知
     */
    public void onEventMainThread(StarRecommendEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event == null || classifyTabs == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < classifyTabs.size(); i++) {
            if (classifyTabs.get(i) == null) {
                continue;
            }
            int cId = classifyTabs.get(i).getcId();
            if (event.getData() == null || event.getData().getCid() != cId) {
                continue;
            }
            if (fragmentAdapter != null) {
                fragmentAdapter.setCurrentTab(i);
            }
        }
    }

    /**
     * 接收跳转首页tab的通知
     */
    public void onEventMainThread(IndexTagEvent event) {
        if (isHostInvalid()) {
            return;
        }
        if (event == null || classifyTabs == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < classifyTabs.size(); i++) {
            String name = classifyTabs.get(i).getcName();
            int cId = classifyTabs.get(i).getcId();
            if (name != null && name.equals(event.getTag()) || event.getIndex() == cId) {
                if (fragmentAdapter != null) {
                    fragmentAdapter.setCurrentTab(i);
                }
            }
        }
    }

    /**
     * 跳转到对应Tab的对应子Tab
     *
     * @param rangeEvent
     */
    public void onEventMainThread(RangeEvent rangeEvent) {
        if (isHostInvalid()) {
            return;
        }
        if (rangeEvent == null || classifyTabs == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < classifyTabs.size(); i++) {
            int cId = classifyTabs.get(i).getcId();
            int selectSubCategory = rangeEvent.getEnd();
            if (rangeEvent.getStart() == cId) {
                Fragment currentItem = fragmentAdapter.getFragment(i);
                if (currentItem == null) {
                    currentItem = fragmentAdapter.getFragments().get(i);
                    if (currentItem instanceof HomeListFragment && selectSubCategory > 0) {
                        currentItem.getArguments().putInt("KEY_SELECT_SUB_CID", selectSubCategory);
                    }
                    if (tabStrip != null) {
                        tabStrip.setCurrentItem(i);
                    }
                    return;
                }
                if (tabStrip != null) {
                    tabStrip.setCurrentItem(i);
                }
                if (currentItem instanceof HomeListFragment) {
                    HomeListFragment homeListFragment = (HomeListFragment) currentItem;
                    homeListFragment.setClassifyPosition(rangeEvent.getEnd());
                }
                return;
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intentHelper != null) {
            intentHelper.handleIntent(intent);
        }
    }

    /**
     * 关注歌曲tab提示
     *
     * @param event
     */
    public void onEventMainThread(FocusTabTipEvent event) {
        if (event == null || isHostInvalid())
            return;
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        if (tabHolder == null || mainHandler == null)
            return;
        if (!focusTipEnabled)
            focusTipEnabled = event.enabled;
        if (currentTabIndex != 1)
            return;
        if (!focusTipEnabled) {
            return;
        }
        boolean hasShowed = !(boolean) SpUtils.getValue(getContext(),
                "key_showed_focus_song_square_tab_tips", true);
        if (hasShowed) {
            return;
        }
        View view = View.inflate(getActivity(),
                R.layout.fx_focus_tab_ai_tip_layout, null);
        tipPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setTouchable(true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPopup.dismiss();
            }
        });
        View anchorView = tabHolder.getView();
        tipPopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0,
                DisplayUtils.dp2px(getContext(), 40f) + DisplayUtils.getStatusBarHeight(getActivity()));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }
            }
        }, 3_000);
        SpUtils.putValue(getContext(),
                "key_showed_focus_song_square_tab_tips", false);

    }

    /**
     * 进入特色专题页面
     *
     * @param event
     */
    public void onEventMainThread(IntEvent event) {
        if (event == null || isHostInvalid())
            return;
        pendingTabIndex = event.value;
        if (featureTabIndex > 0) {
            if (fragmentAdapter != null) {
                fragmentAdapter.selectTab(featureTabIndex, false);
            }
        }
    }

    /**
     * 向 BI 上传列表信息
     *
     * @param position  当前实际 tab 位置
     * @param entryType 进入方式
     */
    private void reportListExpo(int position, int entryType) {
        String tabId = "";
        if (position == recommendTabIndex) {
            tabId = "";
        } else {
            tabId = String.valueOf(classifyTabs.get(position).getcId());
        }
        com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra biExtra = new ListExpoBiExtra();
        biExtra.setListPageEntryType(entryType);
        biExtra.setListPageType("");
        if (classifyTabs.get(position).getcId() == 1002) {
            biExtra.setShow_type(RemoteConfig.isEnableSameCityShowShortVideo() ? "city_1005" : "city_1000");
        }

        // 上报
        BiReporter.reportListExpo(getActivity(), tabId, biExtra);
        LoginDialogActivity.mAutoLoginHandled = "".equals(tabId) ? true : false;
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.isEmpty()) {
            return;
        }
        if (entryType == 1 || entryType == 2 || entryType == 3) {
            entryType = 1;
        }
        for (Fragment item : fragmentList) {
            if (item instanceof HomeTabPage) {
                HomeTabPage homePage = (HomeTabPage) item;
                ClassifyTabEntity entity = homePage.getClassifyTab();
                if (entity == null) {
                    continue;
                }
                if (tabId.equals(String.valueOf(entity.getcId()))) {
                    homePage.setEnterSource(entryType);
                }
            }
        }

    }

    public BattleHelper2 battleHelperOf() {
        return battleHelper;
    }

    private void stopBattleView() {
        BattleHelper2 battleHelper = battleHelperOf();
        if (battleHelper != null) {
            battleHelper.release();
        }
    }

    /**
     * 全局配置准备完成,收到该通知后需要更新UI
     */
    public void onEventMainThread(RemoteConfigStore.ConfigReadyEvent event) {
        AppLog.debug("colinnn", "MainHomeFragment ConfigReadyEvent");
        updateStatusBarMode();
    }

    /**
     * 更新顶部栏的置灰状态
     */
    private void updateStatusBarMode() {
        if (tabHolder == null) {
            return;
        }
        if (UiGrayTools.isSearchBarGray()) {
            UiGrayTools.setViewGray(tabHolder.getView());
        } else {
            UiGrayTools.clearViewGray(tabHolder.getView());
        }
    }

    public boolean isLiveTabSelected() {
        if (viewPager == null || !ListUtils.isNotEmpty(classifyTabs)) {
            return false;
        }
        int index = viewPager.getCurrentItem();
        int size = classifyTabs.size();
        if (index < 0 || index > size - 1) {
            return false;
        }
        if (classifyTabs.get(index) == null) {
            return false;
        }
        if (paused) {
            return false;
        }
        if (classifyTabs.get(index).getcId() == 31049) {
            return true;
        }
        return false;
    }

    private void layoutTabStrip() {
        View view = this.homeLayout;
        if (view == null)
            return;
        if (!FeatureSwitchHelper.ImageTabGate.isEnabled())
            return;
        try {
            int rightMargin = DisplayUtils.dp2px(getContext(), 35);
            int horizontalPadding = DisplayUtils.dp2px(getContext(), 11);
            View navigateMask = findViewIn(view, R.id.fx_navigate_mask); // 遮罩层
            View navigateDropIcon = findViewIn(view, R.id.fa_navigate_drop_icon); // 下拉按钮
            View navigatePagerBar = findViewIn(view, R.id.fa_pager_title_strip); // 标签栏
            int tabTextMinWidth = 0;

            boolean visible; // 是否显示下拉按钮
            if (classifyTabs != null && classifyTabs.size() <= 5 && classifyTabs.size() > 1) {
                visible = false;
            } else {
                visible = true;
            }

            if (!visible) {
                int tagCount = this.classifyTabs.size();
                if (navigateMask != null)
                    navigateMask.setVisibility(View.GONE);
                if (navigateDropIcon != null)
                    navigateDropIcon.setVisibility(View.GONE);

                int displayWidth = DisplayUtils.getScreenWidth(getContext());
                horizontalPadding = DisplayUtils.dp2px(getContext(), 20);
                tabTextMinWidth = (displayWidth - horizontalPadding / 2) / tagCount;
                rightMargin = 0;
            } else {
                if (navigateMask != null && tabDelegate != null)
                    navigateMask.setVisibility(View.VISIBLE);
                if (navigateDropIcon != null)
                    navigateDropIcon.setVisibility(View.VISIBLE);
            }

            if (navigatePagerBar != null) {
                ViewGroup.LayoutParams lp = navigatePagerBar.getLayoutParams();
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = rightMargin;
                }
            }

            if (tabStrip != null) {
                tabStrip.setTabViewTextHorizontalPadding(horizontalPadding);
                tabStrip.setTabViewTextMinWidth(tabTextMinWidth);
            }
        } catch (Exception ignore) {
        }
    }

    private void syncTabState() {
    }

}
