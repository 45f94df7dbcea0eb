package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.common.Constant;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionCallback;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.core.sonic.SonicCompat;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportH5UrlConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DecodeMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.mainframe.protocol.BeanFansSignProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgListener;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;
import com.zaltatro.dorvatia.common.base.ApplicationInitializer;
import com.zaltatro.dorvatia.common.helper.CommonInitHelper;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.http.ProtocolWhiteList;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager;
import com.zaltatro.dorvatia.core.protocol.report.ImeiActivateProtocol;
import com.zaltatro.dorvatia.core.protocol.report.PvUvReporter;
import com.zaltatro.dorvatia.core.protocol.report.VivoActivateProtocol;
import com.zaltatro.dorvatia.dynamicres.DynamicResUpdater;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseProvider;
import com.zaltatro.dorvatia.modul.mainframe.delegate.LiveDownloadDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.PageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveProgressEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveTypeEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStatHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginGuideState;
import com.zaltatro.dorvatia.modul.mainframe.tab.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager;
import com.zaltatro.dorvatia.modul.newuser.report.NewUserReporter;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.push.helper.PushConfigHelper;
import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;
import com.zaltatro.dorvatia.shortvideo.player.support.HevcSupport;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;
import com.zaltatro.dorvatia.shortvideo.upload.HideUploadViewMsg;
import com.zaltatro.dorvatia.shortvideo.upload.RequestUploadShortVideoMsg;
import com.zaltatro.dorvatia.shortvideo.upload.UploadManager;
import com.zaltatro.dorvatia.splash.ui.SplashManager;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener,
        DynamicCallback, DrawingListenerLayout.DrawingListener, TabWidgetProvider {
    /**
     * Static fields, so their values are shared by every instance of this activity in the process.
     */
    private static boolean coldStartFlag;
    private static boolean resumeFlag;

    private AnimatedPanel mainFrameHelper;
    private View[] tabViews;
    private View bottomTabView;
    private long mExitMobilePageTime;
    private boolean backDisabled;
    private PopupWindow popupWindow;
    private PopupBuilder popupHelper;
    private Dialog dialog;
    private int currentTabIndex;
    private int currentTabIndex2;
    private boolean adShowing;
    private int bottomTabHeight;
    private Bundle extraDatas;
    private Handler mainHandler;
    private View rootView;
    View mainView;

    private ShortVideoController shortVideoController;
    private ExclusionCallback exclusionHelper;
    private ExclusionCallback dialogExclusion;
    private ExclusionCallback exclusionPlanGuard;
    private ExclusionCallback exclusionManager;
    private RelativeLayout blurLayout;
    private int splashCountdown;

    private MainFrameView homeDelegate;
    private RichManOnlineDialog bottomBarDelegate;
    private PageDelegate pageDelegate;
    private FollowTabTipDelegate followTabTip;
    private GameBubbleTip liveDelegate;
    private MsgCenterTabTipDelegate tabHelper;
    private PageHelper pageHelper;
    private Private1V1ChatTipsDelegate guideDelegate;
    private StarAiCardTipsDelegate giftDelegate;
    private ImMsgNoticeDelegate messageDelegate;
    private SystemDownNoticeDelegate gameDelegate;
    private LiveDownloadDelegate delegate2;
    private MineTabTipDelegate fansDelegate;
    private MainPagerAdapter homeViewModel;
    private MainTabStyleDelegate exitDialogHelper;
    private CallbackStarDialog floatingDelegate;
    private boolean isBackgroundPlaying;
    MenuCard menuCard;

    //splash
    private ViewStub splashStub;

    private BottomTabWidget bottomTabWidget;
    private long lastPressTime = 0L;
    private boolean dynamicTabPending = false;
    private boolean isFirstResume = true;
    private boolean isFirstFocus = true;
    private boolean isFirstStart = true;
    private ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener();
    private Runnable loginGuideTask;
    private boolean loggedInOnInit;
    private boolean isRestoredFromState;
    private boolean isInitDone;
    private int initialTabIndex;
    private boolean isLoggingOut;
    private AppStateListener appStateListener;
    Runnable idleInitTask;
    Runnable searchInitTask;
    Runnable callback;
    Runnable cleanupTask;
    private Handler delayHandler;
    private Runnable splashTimeoutTask;

    private void initContentView(Bundle bundle, Intent intent) {
        try {
            Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics(); // 获取屏幕分辨率
            if (mConfiguration != null) {
                AppLog.debug("BUG-24643_orientation", mConfiguration.orientation + "");
            }
            // A landscape configuration at startup is turned into portrait here. Width and height
            // are swapped so heightPixels is never smaller than widthPixels; a 1920x1080 landscape
            // reading becomes width 1080 and height 1920. Any exception in this block is
            // swallowed, so orientation handling never stops startup.
            if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT; // 设置为竖屏
                if (mDisplayMetrics.heightPixels < mDisplayMetrics.widthPixels) {
                    int temp = mDisplayMetrics.heightPixels;
                    mDisplayMetrics.heightPixels = mDisplayMetrics.widthPixels;
                    mDisplayMetrics.widthPixels = temp;
                }
                asBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏显示
                asBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }

        // When both checks hold, this returns before setContentView, so the activity shows no
        // layout, only the dialog. Either dialog button ends the process, so nothing below runs on
        // this path.
        if (RemoteConfig.isFxIllegalSystemSwitch() && DisplayUtils.isXposedDetected()) {
            showIllegalXposedDialog();
            return;
        }
        // loginGuideTask runs only when the splash has finished with a null result and a task has
        // been set. Otherwise it is left for other code.
        if (SplashManager.getInstance().isFinished() && SplashManager.getInstance().getResult() == null && loginGuideTask != null) {
            loginGuideTask.run();
        }

        DrawingListenerLayout drawingLayout;
        rootView = LayoutInflater.from(this).inflate(R.layout.fx_framework_main_activity, null);
        // wrap may return null; then rootView itself becomes the content and no drawing callbacks
        // reach this activity.
        if ((drawingLayout = DrawingListenerLayout.wrap(rootView)) != null) {
            drawingLayout.setDrawingListener(this);
            setContentView(drawingLayout);
        } else {
            setContentView(rootView);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarHelper.init(this);
            SVLightModeHelper.setLightMode(this, true);
            findViewById(R.id.status_bar_stub).setBackgroundColor(getResources().getColor(R.color.fa_fx3_default_background));
        }

        // Android 4.4 以上按状态栏高度撑开占位视图，取不到高度时取消半透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            View statusBar = rootView.findViewById(R.id.status_bar_stub);
            splashCountdown = DisplayUtils.getStatusBarHeight(this);
            if (splashCountdown > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
                layoutParams.height =  splashCountdown;
                statusBar.setLayoutParams(layoutParams);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // The tab index comes from the first source that exists. A restored bundle's
        // "tabhost_index" wins. Next is the intent's "main_tabhost_index". Last is
        // getCurrentTab(). isInitDone is set only in that last case. dynamicTabPending needs both
        // the tab extra and "EXTRA_KEY_SV_FROM_LIVE".
        this.isRestoredFromState = (bundle != null);

        if (bundle == null) {
            if (intent.hasExtra("main_tabhost_index")) {
                currentTabIndex = intent.getIntExtra("main_tabhost_index", 0);
                if (intent.hasExtra("EXTRA_KEY_SV_FROM_LIVE")) {
                    dynamicTabPending = true;
                }
            } else {
                currentTabIndex = getCurrentTab();
                isInitDone = true;
            }

        } else {
            currentTabIndex = bundle.getInt("tabhost_index", 0);
        }
        // currentTabIndex2 starts equal to currentTabIndex.
        currentTabIndex2 = currentTabIndex;
        menuCard = (MenuCard) rootView.findViewById(R.id.fx_framework_main_menu_card);
        refreshSideMenuCard();
        blurLayout = (RelativeLayout) rootView.findViewById(R.id.fx_rl_need_blur_layout);
        this.mainView = findViewById(R.id.fx_main_tab_bar);
        if (mainView != null) {
            // 只有按在 tab bar 可见区域（去掉顶部阴影）内时才消费按下事件
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent == null) {
                        return false;
                    }
                    try {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect rect = new Rect();
                            if(mainView != null){
                                mainView.getLocalVisibleRect(rect);
                            }
                            // A zero-size visible rect means the bar is fully off screen or
                            // clipped, so the press is never consumed.
                            if(rect.width() == 0 || rect.height() == 0){
                                return false;
                            }
                            Context baseContext = getBaseContext();
                            // If the base context or its resources are missing, the shadow strip
                            // is not trimmed and the whole visible rect counts as a hit.
                            if (baseContext != null && baseContext.getResources() != null) {
                                int shodowHeight = baseContext.getResources().getDimensionPixelSize(R.dimen.fx_main_bottom_bar_shadow_height);
                                //bottomBar上有阴影，点击阴影无效
                                rect.set(rect.left, rect.top + shodowHeight, rect.right, rect.bottom);
                            }
                            int x = (int) motionEvent.getX();
                            int y = (int) motionEvent.getY();
                            if (AppLog.printLog) {
                                AppLog.debug("touch", "----x:" + motionEvent.getX() + ";y=" + motionEvent.getY() + ";rect=" + rect.toString() + ";hit=" + rect.contains(x, y));
                            }
                            return rect.contains(x, y);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return false;
                }
            });
        }
        // The view is looked up only if not already set, then always hidden.
        if (bottomTabView == null) {
            bottomTabView = findView(R.id.fx_made_loading_layout);
        }
        if (bottomTabView != null) {
            bottomTabView.setVisibility(View.GONE);
        }
        initBottomTabs();
        initTabAnimator();

        // 60dp converted to pixels for the current density; at density 3.0 this gives 180.
        bottomTabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        //splash ad
        splashStub = (ViewStub) findView(R.id.viewstub_fx_splash_ad);
        // mainHandler and splashTimeoutTask must already be set before this method runs; posting a
        // null Runnable throws, and a null handler fails here. The task runs about one second
        // after the layout is set.
        mainHandler.postDelayed(splashTimeoutTask, 1000);
        emptyInit();
        AppLog.debug("robinnn", "initView");
        refreshOverlays();
        checkMineRedirect();
    }


    private void initAppServices() {
        Context context = getApplicationContext();
        // Lifecycle callbacks are registered only when the application context is an Application
        // instance.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        ListVideoPlayController.init();
        // Login state captured once at init time; later logins or logouts do not change it.
        loggedInOnInit = SessionState.isLoggedIn();
        // 其他统计
        if (isBackgroundPlaying) {
            TabStatHelper.report(asBaseActivity(), currentTabIndex);
        } else {
            TabStatHelper.report(asBaseActivity());
        }
        ConfigHelper.requestConfig(this, false);
        ConfigHelper.requestWhiteList(this);
        GameReportH5UrlConfig.fetchConfig();
        MPSquareConfigManager.getInstance().requestSquareConfig();
        PushConfigHelper.requestConfig(this, asBaseActivity());
        ImageLoader.with(this).applyConfig(FAConstant.getImageConfig());
        Constant.INSTANCE.appStart();
        SinglePlayerManager.INSTANCE.initPlayerManager(ApplicationController.getContext());//视频sdk初始化
        DynamicResUpdater.checkAndDownload();
        HomeDataHelper.init(asBaseActivity());
        initExclusion();
        updateWebViewMode();
        SonicCompat.init(this);
        CommonInitHelper.init();
        DeviceFingerprint.load();
        ZXingLibrary.initDisplayOpinion(asBaseActivity());
        DecodeMode.requestDecodeMode();
        HevcSupport.refresh();
        ProtocolWhiteList.load();
        CacheTaskManager.INSTANCE.initMainCache();
        LivePluginManager.instance.loadPlugins();
    }

    /**
     * 初始化子Delegate
     */
    private void initDelegates() {
        homeDelegate = new MainFrameDelegate(this);
        homeDelegate.init();
        // The bottom bar shows only while isBackgroundPlaying is true and no logout is in
        // progress.
        homeDelegate.setBottomVisible(isBackgroundPlaying && !isLoggingOut);

        pageDelegate = new PageDelegate(this);

        int tabViewId = MainTabHelper.getTabViewId();
        // The follow tab tip is attached only when the helper returns a positive view id;
        // otherwise followTabTip stays null.
        if (tabViewId > 0) {
            followTabTip = new FollowTabTipDelegate(this, delayHandler, blurLayout);
            followTabTip.attachView(findView(tabViewId));
        }

        liveDelegate = new GameBubbleTip(this, blurLayout);
        int na = R.id.main_bottom_tab_play;
        liveDelegate.attachView(findView(na));
        // tabHelper exists only outside video mode when isLiveModeOneOrFive() holds. Otherwise it
        // stays null, so every use needs a null check.
        if (!MobileTabManager.isVideoMode() && FAConstant.isLiveModeOneOrFive()) {
            tabHelper = new MsgCenterTabTipDelegate(this, blurLayout);
            tabHelper.attachView(findView(R.id.main_bottom_tab_love_show));
        }

        pageHelper = new PageHelper(this);

        guideDelegate = new Private1V1ChatTipsDelegate(this);

        giftDelegate = new StarAiCardTipsDelegate(this);


        gameDelegate = new SystemDownNoticeDelegate(this);
        // In standalone mode messageDelegate stays null.
        if (!FactoryProvider.isStandalone()) {
            messageDelegate = new ImMsgNoticeDelegate(this);
        }
        fansDelegate = new MineTabTipDelegate(this);
        fansDelegate.attachView(findView(R.id.main_bottom_tab_mine));
        SongSheetController.getInstance().init(asBaseActivity());

        // initRootView runs last, after every delegate above has been created.
        initRootView(rootView);
    }

    private void initWidgetDelegate() {
        // Created and added to the delegate manager at most once. Every caller that uses delegate2
        // calls this first, so it is never null there.
        if (delegate2 == null) {
            delegate2 = new LiveDownloadDelegate(this);
            delegate2.attachView(findView(R.id.fx_main_layout_widget));
            getDelegateManager().addDelegate(delegate2);
        }

    }

    /**
     * The widget delegate is built lazily, the first time a progress event arrives.
     */
    public void onEventMainThread(StartLiveProgressEvent event) {
        if (event != null) {
            initWidgetDelegate();
            delegate2.onDownloadEvent(event);
        }
    }

    /**
     * The top activity, not this one, starts the live flow, and only if it is not finishing. A
     * logged-out user is sent to login instead. When isBeginLiveNull() is false, nothing happens.
     */
    public void onEventMainThread(StartLiveTypeEvent event) {
        if (event != null) {
            Activity activity = AppFacade.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin(asBaseActivity());
                } else if (MobileLiveStaticCache.isBeginLiveNull()){
                    LiveBaseProvider.getInstance().checkAndExitLivingRoom();
                    LiveApi.getStartApi().getOpenLiveHandler(activity, event.getLiveType()).start();
                }
            }
        }
    }

    // 新启动处理
    private void handleIntent(Intent intent, Bundle bundle) {
        // Extra actions run only on a fresh launch with a non-null "extra_datas" bundle and no
        // login guide launched. In that case the cold-start home timing entry is removed first.
        // Both branches report the tab ad as not shown, and report tab selection only while the
        // application is not yet initialized.
        if ("com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(intent.getAction())) {
            if (bundle == null) {
                if ((extraDatas = intent.getBundleExtra("extra_datas")) != null) {
                    if (!LoginGuideState.isGuideLaunched()) {
                        ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.remove();
                        handleExtraAction();
                    }
                }
            }
            if (!ApplicationController.isInitialized()) {
                notifyTabSelected(false);
            }
            notifyTabAdShown(false);

        } else {
            if (!ApplicationController.isInitialized()) {
                notifyTabSelected(false);
            }
            notifyTabAdShown(false);
            // A restored activity, or an intent with "show_enter_animal" set to false, skips the
            // ad image. A missing extra counts as true.
            if (bundle != null) {
                return;
            }
            if (!intent.getBooleanExtra("show_enter_animal", true)) {
                return;
            }
            backDisabled = false;
            // The ad image is also skipped while parent mode reports the current user as resting.
            if (!ParentModeHelper.isResting(getCurrentUserId())) {
                checkAndShowAdImage();
            }

        }
    }

    private void showRichManOnline(int type, long value) {
        if (bottomBarDelegate == null) {
            bottomBarDelegate = new RichManOnlineDialog(this);
        }
        bottomBarDelegate.checkAndShow(type, value);
    }

    /**
     * A value of -1 marks a missing or unparsable room id or user id, so a real id of -1 cannot
     * open the dialog. If parsing fails, userId is reset to -1. A room id that already parsed
     * stays set, but the dialog still needs all three values. For example, a room id of "abc"
     * throws and leaves intRoomId at -1.
     */
    private void handleJumpParams(Bundle bundle) {
        if (bundle != null) {
            String roomId = "";
            String idString = "";
            int intRoomId = -1;
            long userId = -1; // 主播的userId
            try {
                roomId = bundle.getString("KEY_ROOMID");
                idString = bundle.getString("KEY_APPOINT_ID");
                String userIdString = bundle.getString("KEY_H5_STAR_KUGOUID");
                if (!TextUtils.isEmpty(roomId)) {
                    intRoomId = Integer.parseInt(roomId);
                }
                if (!TextUtils.isEmpty(userIdString)) {
                    userId = Long.parseLong(userIdString);
                }
            } catch (Exception e) {
                AppLog.debug("lmq", "MainFrameActivity: jumpPage: " +
                        "打开主播预约弹窗 参数解析异常");
                userId = -1;
            }
            if (intRoomId != -1 && idString != null && userId != -1) {
                showAppointDialog(userId, intRoomId, idString);
            }
        }
    }

    private void showAppointDialog(long starKugouId, int roomId, String idString) {
        if (floatingDelegate == null) {
            floatingDelegate = new CallbackStarDialog(this);
        }
        floatingDelegate.showDialog(starKugouId, roomId, idString);
    }

    private void initTabDelegate() {
        exitDialogHelper = new MainTabStyleDelegate(this);
        exitDialogHelper.attachView(rootView);
        exitDialogHelper.setTabViews(tabViews);
        // The tab style is applied at start only for a non-first tab that matches the adapter's
        // tab index. A null adapter skips it.
        if (currentTabIndex > 0 && (homeViewModel != null && currentTabIndex == homeViewModel.getTabIndex())) {
            int tabStyle = getTabStyle(currentTabIndex);
            exitDialogHelper.updateTab(currentTabIndex, tabStyle, false, true);

        }

    }

    private void initMsgCenter() {
        AppLog.debug("htest", "MainFrameActivity: initMsgCenter: ");
        MsgCenterRepository.getInstance().init();

        // The listener methods do nothing and getType returns 2. The pending flag is set only
        // after registration.
        MsgCenterRepository.getInstance().registerCallback(new MsgListener() {
            @Override
            public void onListUpdated(List<BaseMsgCenterItem> result) {
            }

            @Override
            public void onCountUpdated(long count, int unreadCount) {
            }

            @Override
            public void onPairUpdated(long count, long clientSeq) {
            }

            @Override
            public void clear() {
            }

            @Override
            public int getType() {
                return 2;
            }

            @Override
            public long getLastTime() {
                return 0;
            }

            @Override
            public boolean isFollowing() {
                return false;
            }

            @Override
            public boolean isClosed() {
                return false;
            }

            @Override
            public void refresh() {

            }
        });


        MsgCenterRepository.getInstance().setFirstRegisterPending(true);
    }

    /**
     * 初始化 延迟任务
     */
    private void initDelayTasks() {
        // addTask receives whatever callback, idleInitTask, searchInitTask and cleanupTask hold at
        // this moment. Assigning any of them after this call does not reach the helper, so they
        // must be built first.
        DelayTaskHelper.addTask("main_frame_init", callback);//主页初始化
        DelayTaskHelper.addTask("idle_init", idleInitTask);
        DelayTaskHelper.addTask("search_init", searchInitTask);//搜索初始化
        DelayTaskHelper.addTask("live_room_preload", cleanupTask);
        ViewPreInflater.INSTANCE.preInflate(this);
    }


    /**
     * 初始化Exclusion相关回调
     */
    private void initExclusion() {
        // Of the four callbacks, only exclusionManager is registered with ExclusionManager here.
        // The others are only created.
        exclusionHelper = ExclusionManager.getInstance().createCallback(true, this);

        dialogExclusion = new ExclusionCallback() {
            @Override
            public boolean isEnabled() {
                // This callback is enabled only while the activity is paused.
                return MainFrameActivity.this.paused;
            }

            @Override
            public Context getContext() {
                return MainFrameActivity.this.asBaseActivity();
            }
        };

        exclusionPlanGuard = ExclusionManager.getInstance().createCallback(true, this);

        exclusionManager = new ExclusionCallback() {
            @Override
            public boolean isEnabled() {
                return RemoteConfig.isExclusionEnabled();
            }

            @Override
            public Context getContext() {
                return MainFrameActivity.this.asBaseActivity();
            }
        };
        ExclusionManager.getInstance().register(exclusionManager);
    }

    /**
     * 统计
     */
    private void initReports() {
        PvUvReporter.reportLaunchPvUv(asBaseActivity());
        VivoActivateProtocol.reportActivateOnce(asBaseActivity());
        ImeiActivateProtocol.reportImeiOnce(asBaseActivity());
        //新用户统计代码
        NewUserReporter.report(asBaseActivity());
        ApplicationInitializer.report64BitSupport();
    }


    //豆粉签到 以及 弹窗
    private GuardPopupHelper beanFanController;

    private void showBeanFansDialog() {
        if (beanFanController == null) {
            beanFanController = new GuardPopupHelper(this, null);
        }
        beanFanController.show(true, false);
    }

    /**
     * Today's date is stored before the request is sent, whatever its outcome.
     */
    private void requestBeanFansSign() {
        if (RemoteConfig.isBeanFansEnabled()) {
            String today = TimeUtils.formatDate(System.currentTimeMillis());
            if (today != null && !TextUtils.isEmpty(today)) {
                AppPrefs.putString("is_show_bean_fans_sign_date", today);
            }
            BeanFansSignProtocol protocol = new BeanFansSignProtocol(asBaseActivity(),MainFrameActivity.class);
            protocol.request(new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    // Results that arrive after the activity is gone, empty bodies and bad JSON
                    // are dropped. A missing "isPop" counts as false.
                    if (!isCreated()) return;
                    if (TextUtils.isEmpty(result)) return;
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean isPop = obj.optBoolean("isPop", false);
                        if (isPop) {
                            showBeanFansDialog();
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFail(Integer statusCode, String errorMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            });

        }
    }

    private void requestLiveRoomInfo() {
        new LiveRoomInfoProtocol(asBaseActivity()).request(true, new StringCallback() {
            @Override
            public void onFail(Integer statusCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

//-----------------------------------illegal----------------------------------------------

    /**
     * 提示账号安全风险，确认后退出应用
     */
    private void showIllegalXposedDialog() {
        ActivityTracker.onEvent(asBaseActivity(), "fx_illegal_xposed");
        String message = String.format("您的手机存在盗号风险，为了您的账号安全，暂时无法使用%sApp，请在网站联系在线客服。",
                getString(R.string.fx_app_name));

        DialogUtils2.showConfirmDialog(asBaseActivity(), "提醒", message, "确定", false, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                System.exit(0);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                System.exit(0);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onEventMainThread(HideUploadViewMsg entity) {
        // The upload view is hidden only when no upload is running and the controller is showing.
        // An exception from hide is printed and does not propagate.
        if (!UploadManager.getInstance().isUploading() && shortVideoController != null && shortVideoController.isShowing()) {
            try {
                shortVideoController.hide();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void onEventMainThread(RequestUploadShortVideoMsg entity) {
        initShortVideoController();
    }

}
