package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.player.liveplayer.VideoEffect.aidetection.AiDetectionTimeHelper;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomEntryHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper;
import com.zaltatro.dorvatia.common.helper.HuaweiReportHelper;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.modul.me.helper.GlobalMsgManager;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;
import com.zaltatro.dorvatia.push.helper.PushConfigHelper;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.ui.Fx3SplashView;
import com.zaltatro.dorvatia.splash.ui.ProgressTextView;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

/**
 * Home screen host. It owns the bottom tabs, the splash/ad flow, the startup and preload tasks,
 * and the upgrade check.
 */
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity
        implements View.OnClickListener, com.zaltatro.allinone.watch.dynamic.DynamicCallback,
        DrawingListenerLayout.OnDrawingListener,
        com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameHost {

    /**
     * These statics outlive a single activity instance and are shared across recreations within
     * the process.
     */
    private static boolean sHomeStartedFlag;
    private static boolean sTabInitDone;
    public static boolean isMainFrameVisible;
    public static boolean needNotify;
    private static boolean sFirstSplashShown;
    private com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameHelper mainFrameHelper;
    private Dialog dialog;
    private com.zaltatro.dorvatia.modul.auth.controller.AuthController authController;
    private View[] tabViews;
    private View bottomTabView;
    private TextView tipTextView;
    private boolean isDialogShowing;
    private long lastClickTime;
    private boolean isSplashDone;
    private PopupWindow popupWindow;
    private com.zaltatro.dorvatia.allinone.common.widget.popup.BasePopup popupHelper;
    private Dialog guideDialog;
    private int pendingTabIndex;
    private int initialTabIndex;
    private boolean isFirstCreate;
    private boolean isInitDone;
    private int currentTabIndex;
    private Bundle extraDatas;
    private Handler mainHandler;
    private View mainView;
    View rootView;
    private com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController shortVideoController;
    private Dialog loginDialog;
    private Dialog loadingDialog;
    private Dialog giftDialog;
    private boolean isUpgradePendingOnLogin;
    private com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy authStrategy;
    private GuardPopupHelper beanFanController;
    private com.zaltatro.dorvatia.modul.mainframe.delegate.MainPageDelegate mainDelegate;
    private com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener loginListener;
    private com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask upgradeExclusion;
    private com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask dialogExclusion;
    private com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask exclusionPlanGuard;
    private com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask exclusionHelper;
    private boolean hasFetched;
    private View contentView;
    private RelativeLayout blurLayout;
    private boolean isPaused;
    private boolean isForeground;
    private boolean initialized;
    private com.zaltatro.dorvatia.splash.ui.SplashController splashController;
    private int splashCountdown;
    private MainTabStyleDelegate mainTabStyleDelegate;
    private MsgCenterTabTipDelegate msgCenterTabTipDelegate;
    private com.zaltatro.dorvatia.modul.mainframe.delegate.TabPageDelegate pageDelegate;
    private FollowTabTipDelegate followTabTip;
    private StarAiCardTipsDelegate starAiCardTipsDelegate;
    private com.zaltatro.dorvatia.modul.diversion.DiversionHelper diversionHelper;
    private MineTabTipDelegate mineTabTipDelegate;
    private LiveCountFloatDelegate liveCountFloatDelegate;
    private ImMsgNoticeDelegate imMsgNoticeDelegate;
    private SystemDownNoticeDelegate systemDownNoticeDelegate;
    private Private1V1ChatTipsDelegate privateChatTipsDelegate;
    private GameBubbleTip gameBubbleTip;
    private RichManOnlineDelegate richManOnlineDelegate;
    private MaintenanceDelegate maintenanceDelegate;
    private com.zaltatro.dorvatia.modul.mainframe.delegate.MainFrameViewDelegate homeDelegate;
    private CallbackStarDelegate callbackStarDelegate;
    private com.zaltatro.dorvatia.modul.mainframe.home.HomeManager homeManager;
    private BottomTabWidget bottomTabWidget;
    private HeadlineQueue headlineQueue;
    private com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper recordOptHelper;
    private boolean isSupport;
    private Dialog noticeDialog;
    private boolean isReceiverRegistered;
    private boolean isActive;
    private boolean isFirstResume;
    private boolean isBeanFansChecked;
    private com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryHelper downloadEntry;
    private com.zaltatro.dorvatia.common.misc.MiscController miscController;
    View discoveryTabView;
    View liveTabView;
    MenuCard menuCard;
    private ViewStub splashStub;
    private Fx3SplashView splashView;
    private ProgressTextView progressText;
    private com.zaltatro.dorvatia.modul.mainframe.widget.MainFrameWidget mainFrameWidget;
    private boolean adFromLaunch = false;
    /**
     * Called by SplashManager when the splash result is ready. It decides between showing the ad
     * splash and queueing the normal splash/main flow.
     */
    private com.zaltatro.dorvatia.splash.ui.SplashManager.ReadyCallback splashListener2 = new com.zaltatro.dorvatia.splash.ui.SplashManager.ReadyCallback() {
        @Override
        public void onReady() {
            com.zaltatro.dorvatia.splash.entity.SplashHolder holder = com.zaltatro.dorvatia.splash.ui.SplashManager.getInstance().getResult();
            // getResult may return no holder; a null entity is then passed on to showAdSplashView.
            ISplashImageEntity entity = holder != null ? holder.entity : null;
            // 页面仍有效且未锁定时，广告闪屏未展示则稍后走主流程
            if (!MainFrameActivity.this.isFinishing() && !MainFrameActivity.this.isDestroyed()
                    && !MainFrameActivity.this.isSplashLocked && !MainFrameActivity.this.showAdSplashView(entity)) {
                // Cancel any queued splash task before posting a new one, so repeated onReady
                // calls leave at most one showSplashTask pending; it then runs 100 ms later on the
                // main handler.
                MainFrameActivity.this.mainHandler.removeCallbacks(MainFrameActivity.this.showSplashTask);
                MainFrameActivity.this.mainHandler.postDelayed(MainFrameActivity.this.showSplashTask, 100L);
            }
        }
    };
    private Bundle savedState = null;
    private long lastBackPressTime = 0L;
    private boolean isLoggingOut = false;
    private boolean initialStart = true;
    private boolean isFirstShowStatistic = true;
    private boolean dynamicTabPending = false;
    private boolean firstLaunchFlag = true;
    private MainFrameActivity.ActivityLifecycleListener lifecycleListener = new MainFrameActivity.ActivityLifecycleListener();
    private boolean isVideoPlaying = false;
    private Runnable loginGuideTask;
    private boolean isNetworkAvailable;
    private boolean isGuideShown;
    private boolean canShowAd;
    private boolean isBackgroundMode;
    private boolean canCheckUpgrade;
    private boolean isRestoredFromState;
    private long homeStartTime;
    private long adStartTime;
    private String gameCode;
    private boolean isUpgradeConfigRequested;
    private boolean isDeepLinkHandled;
    private boolean isAdLoaded;
    private int pendingTabPosition;
    private boolean isAutoRefresh;
    private boolean backDisabled;
    private com.zaltatro.dorvatia.allinone.common.network.NetworkListener networkListener;
    Runnable preloadTask;
    Runnable searchPreloadTask;
    Runnable startupTask;
    Runnable appPrepareTask;
    private Runnable richLevelTask;
    private Handler delayHandler;
    private Runnable showSplashTask;
    private String pendingTabTag;
    int pageState;
    private boolean isRetryPending;
    private boolean isSplashLocked;
    private boolean isNewConfigLoading;
    private Runnable delayedCheckTask;
    private Runnable dynamicStyleRefreshTask;
    private com.zaltatro.dorvatia.modul.mine.delegate.MineSideFunctionDelegate mineSideFunctionDelegate;

    public MainFrameActivity() {
        MainFrameActivity activity = this;
        // runLoginGuide clears this field after showing the guide. Code that checks the field sees
        // null once the guide has run.
        loginGuideTask = () -> activity.runLoginGuide();
        isNetworkAvailable = false;
        isGuideShown = false;
        canShowAd = true;
        isBackgroundMode = false;
        canCheckUpgrade = true;
        isRestoredFromState = false;
        homeStartTime = 0L;
        adStartTime = 0L;
        gameCode = "";
        isUpgradeConfigRequested = false;
        isDeepLinkHandled = false;
        isAdLoaded = false;
        // Starts at -1, which no array index can equal.
        pendingTabPosition = -1;
        isAutoRefresh = true;
        backDisabled = false;
        networkListener = new com.zaltatro.dorvatia.allinone.common.network.NetworkListener() {
            @Override
            public void onNetworkChanged(NetworkInfo info) {
                // The base listener's handling runs first, before the upgrade check.
                super.onNetworkChanged(info);
                // 网络恢复后补发此前未成功的升级配置请求
                if (info != null && info.isAvailable() && !MainFrameActivity.this.isUpgradeConfigRequested) {
                    com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx",
                            "\u76d1\u542c\u7f51\u7edc\u6062\u590d,\u91cd\u65b0\u8bf7\u6c42");
                    MainFrameActivity.this.requestUpgradeConfig();
                }
            }
        };
        // Heavy preload work grouped into one task so it can be run later than onCreate. It posts
        // its own delayed follow-up on mainHandler.
        preloadTask = new Runnable() {
            @Override
            public void run() {
                ListVideoPlayController.init();
                com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerInitHelper.init();
                FloatingLiveEventHelper.init();
                com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomPreloadHelper.getInstance().preload();
                com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager.init();
                com.zaltatro.dorvatia.allinone.watch.push.PushHelper.register(MainFrameActivity.this);
                com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.download.AssetDownloader.checkUpdate();
                com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.download.AssetDownloader.preload();
                com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.data.MusicPkConfig.INSTANCE.init();
                com.zaltatro.dorvatia.allinone.watch.musicguess.MusicGuessManager.init();
                if (com.zaltatro.dorvatia.allinone.common.constant.FeatureSwitch.isCoreInitEnabled()) {
                    com.zaltatro.dorvatia.core.app.startup.CoreStarter.start();
                }
                if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isLiveRoomPreloadEnabled()) {
                    com.zaltatro.dorvatia.allinone.watch.liveroom.preload.LiveRoomPreloader.getInstance().preload(MainFrameActivity.this);
                }
                // Offline package init is held back 10 s (10000 ms) behind the rest of the preload
                // work on the main handler.
                MainFrameActivity.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.zaltatro.dorvatia.allinone.watch.browser.offline.OfflinePackageManager.init();
                    }
                }, 10000L);
                // The remote switch selects the preload overload that takes a callback, passed as
                // null here. Otherwise the no-argument preload is used.
                if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isLiveHallPreloadCallbackEnabled()) {
                    com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.get(MainFrameActivity.this.getActivity())
                            .preload((com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.Callback) null);
                } else {
                    com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.get(MainFrameActivity.this.getActivity()).preload();
                }
                com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.device.FitSupportHelper.init(MainFrameActivity.this.getActivity());
                com.zaltatro.dorvatia.allinone.common.utils.activity.ActivityTracker.getInstance().attach(MainFrameActivity.this.getActivity());
            }
        };
        searchPreloadTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchConfigHelper.loadHotWords();
                com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchConfigHelper.loadHistory();
            }
        };
        // Main startup batch: message center, reports, configs, gift data and short-video modules.
        // Login-only work runs only when the user is logged in at the time it runs.
        startupTask = new Runnable() {
            @Override
            public void run() {
                // This task is posted rather than run inline, so it skips all work when the
                // activity is gone or finishing by the time it runs.
                if (MainFrameActivity.this.getActivity() != null && !MainFrameActivity.this.isFinishing()) {
                    MainFrameActivity.this.initMsgCenter();
                    MainFrameActivity.this.initReports();
                    PushConfigHelper.requestConfig(MainFrameActivity.this.getActivity(), MainFrameActivity.this.getActivity());
                    NotificationHelper.checkPermission(com.zaltatro.dorvatia.allinone.common.base.AppGlobal.getContext());
                    com.zaltatro.dorvatia.report.helper.ReportHelper.getInstance().init(MainFrameActivity.this.getActivity());
                    JoyMenuHelper.init();
                    MainFrameActivity.this.initTabDelegate();
                    com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService.getInstance().loadGiftList();
                    if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isGiftAnimPreloadEnabled()
                            && com.zaltatro.dorvatia.allinone.common.constant.FeatureSwitch.isGiftPreloadEnabled()) {
                        com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService.getInstance()
                                .setPreloadAll(!com.zaltatro.dorvatia.allinone.common.constant.DeviceConfig.getInstance().isLowEndDevice()
                                || com.zaltatro.dorvatia.allinone.common.constant.DeviceConfig.getInstance().isHighPerformance());
                        com.zaltatro.dorvatia.allinone.watch.gift.service.GiftService.getInstance().preloadAnimations();
                    }
                    com.zaltatro.dorvatia.modul.livehall.data.LiveHallCategoryManager.getInstance().load();
                    AiDetectionTimeHelper.getInstance().requestServerTime();
                    com.zaltatro.shortvideoapp.app.ShortVideoInitializer.init(false);
                    MainFrameActivity.this.initShortVideoModules();
                    com.zaltatro.dorvatia.shortvideo.entry.ShortVideoEntryManager.getInstance().init(MainFrameActivity.this.getActivity(), null);
                    com.zaltatro.dorvatia.allinone.watch.tag.TagManager.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarConfig.load();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomConfigHelper.load();
                    GroupConfigManager.Companion.getInstance().requestConfig();
                    GroupConfigManager.Companion.getInstance().requestSwitch();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomResourceHelper.getInstance().preload();
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerConfigHelper.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerDataHelper.getInstance().request();
                    com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreConfigHelper.getInstance().load();
                    GiftLimitHelper.getInstance().requestLimit();
                    LiveRoomEntryHelper.getInstance().init(MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.modul.auth.controller.AuthConfigManager.getInstance().init(MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomPlayHelper.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.common.protocol.info.InfoProtocolManager.getInstance().request(false);
                    com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossCallHelper.init((Context) MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.push.manager.PushManager.getInstance().register();
                    com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCenterHelper.init();
                    // Guard, global message updates and the bean-fans sign-in check all need a
                    // logged-in user.
                    if (com.zaltatro.dorvatia.core.common.user.UserState.isLogin()) {
                        com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper.getInstance().init(MainFrameActivity.this.getActivity());
                        GlobalMsgManager.INSTANCE.startUpdate();
                        String today = com.zaltatro.dorvatia.allinone.common.utils.TimeFormatUtils.formatDay(System.currentTimeMillis());
                        // A null or empty formatted day skips the sign-in request entirely.
                        if (today != null && !TextUtils.isEmpty(today)) {
                            // 当天未展示过豆粉签到时才请求
                            String shownDate = com.zaltatro.dorvatia.allinone.common.storage.SpUtils.getString("is_show_bean_fans_sign_date", "");
                            // Requests when no date is stored or the stored date differs from
                            // today. The stored value is only read here, never written.
                            if (TextUtils.isEmpty(shownDate) || !shownDate.equals(today)) {
                                MainFrameActivity.this.requestBeanFansSign();
                            }
                        }
                    }
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomAudioHelper.getInstance().init(ApplicationController.getContext());
                    com.zaltatro.dorvatia.modul.doublestream.config.DoubleStreamConfig.load();
                    com.zaltatro.dorvatia.modul.mobilelive.user.helper.MobileLiveUserHelper.init(MainFrameActivity.this.getActivity());
                    MainFrameActivity.this.requestLiveRoomInfo();
                    // Runs synchronously inside startupTask on the same thread, not posted. Its
                    // own isFinishing check still applies.
                    MainFrameActivity.this.richLevelTask.run();
                    if (com.zaltatro.dorvatia.common.helper.DeviceReportHelper.isEnabled()) {
                        // Device info is reported 3 s (3000 ms) after startup, and only when the
                        // helper is enabled.
                        MainFrameActivity.this.mainHandler.postDelayed(() -> reportDeviceInfo(), 3000L);
                    }
                    // The report is posted 8 s (8000 ms) after startup with no condition.
                    MainFrameActivity.this.mainHandler.postDelayed(() -> reportHuawei(), 8000L);
                    MainFrameActivity.this.startNativeDetect();
                    com.zaltatro.allinone.watch.dynamic.helper.DynamicConfigHelper.load();
                    MainFrameActivity.this.refreshTitleText();
                    if (MainFrameActivity.this.mainTabStyleDelegate != null) {
                        MainFrameActivity.this.mainTabStyleDelegate.refresh();
                    }
                    // Created lazily, so running startupTask again keeps the existing delegate.
                    if (MainFrameActivity.this.starAiCardTipsDelegate == null) {
                        MainFrameActivity activity1 = MainFrameActivity.this;
                        activity1.starAiCardTipsDelegate = new StarAiCardTipsDelegate(activity1);
                    }
                    com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeMasterProtocol.INSTANCE.request((Runnable) null);
                    com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractiveProtocol.INSTANCE.requestConfig();
                    MainFrameActivity.this.dispatchStartupStep(1, 0L);
                    com.zaltatro.common.useraccount.UserAccountHelper.init();
                    com.zaltatro.common.kuqunapp.config.KuqunConfig.init();
                    com.zaltatro.dorvatia.allinone.watch.songsquare.SongSquareManager.getInstance().load();
                    // The traffic plugin is initialised only when free traffic is enabled for the
                    // user.
                    if (com.zaltatro.dorvatia.core.common.user.UserState.isFreeTrafficEnabled()) {
                        com.zaltatro.dorvatia.plugin.traffic.TrafficPlugin.INSTANCE.init();
                    }
                }
            }

            private void reportDeviceInfo() {
                com.zaltatro.dorvatia.common.helper.DeviceReportHelper.getInstance().report(1);
            }

            private void reportHuawei() {
                HuaweiReportHelper.getInstance().report();
            }
        };
        appPrepareTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia.allinone.common.base.AppGlobal.prepare();
            }
        };
        // Checks whether a bind-phone tip is needed for buying a rich level, and asks the server
        // for the binding state only when it is.
        richLevelTask = new Runnable() {
            @Override
            public void run() {
                // Nothing is checked or requested once the activity is finishing.
                if (MainFrameActivity.this.isFinishing()) {
                    return;
                }
                if (com.zaltatro.dorvatia.allinone.watch.buyrichlevel.helper.BuyRichLevelHelper.shouldCheckBindPhone(MainFrameActivity.this.getActivity(),
                        com.zaltatro.dorvatia.core.common.user.UserState.getUserInfo())) {
                    new com.zaltatro.dorvatia.core.protocol.user.BindMobileProtocol(MainFrameActivity.this.getActivity())
                            .request(com.zaltatro.dorvatia.core.common.user.UserState.getUserId(), com.zaltatro.dorvatia.core.common.user.UserState.getToken(),
                            new com.zaltatro.dorvatia.core.protocol.user.BindMobileProtocol.Callback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // The check is repeated here because the response arrives after the
                            // request was sent, and the activity may have started finishing in
                            // between.
                            if (MainFrameActivity.this.isFinishing()) {
                                return;
                            }
                            // 未绑定手机时给出提示
                            if (object.optInt("bindmobile") != 1) {
                                MainFrameActivity.this.showBindPhoneTip(MainFrameActivity.this.getActivity()
                                        .getString(com.zaltatro.dorvatia.R.string.fa_buy_richlevel_notice_bind_phone_txt));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {}
                    });
                }
            }
        };
        // The no-argument Handler binds to the Looper of the thread that builds the activity.
        delayHandler = new Handler();
        showSplashTask = new Runnable() {
            @Override
            public void run() {
                // Posted with a delay, so the activity may already be finishing; no splash or main
                // flow starts then.
                if (MainFrameActivity.this.isFinishing()) {
                    return;
                }
                MainFrameActivity activity = MainFrameActivity.this;
                // adFromLaunch is read when the task runs, not when it was posted, so a later
                // change to the flag is picked up.
                activity.showSplashOrMain(activity.adFromLaunch);
            }
        };
        pendingTabTag = null;
        pageState = 0;
        isRetryPending = false;
        isSplashLocked = false;
        isNewConfigLoading = false;
        delayedCheckTask = new Runnable() {
            @Override
            public void run() {
                MainFrameActivity.this.runDelayedCheck();
            }
        };
        dynamicStyleRefreshTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager.refresh();
            }
        };
        mineSideFunctionDelegate = null;
    }

    private void runLoginGuide() {
        com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginGuideHelper.show(this);
        loginGuideTask = null;
    }

    /**
     * Requests the upgrade config now, or defers it while a login is in progress.
     */
    private void requestUpgradeConfig() {
        // 登录过程中先不请求，待登录结束后再处理
        if (!com.zaltatro.dorvatia.core.common.user.UserState.isLogin() && ApplicationController.isLoggingIn()) {
            com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx", "\u767b\u5f55\u4e2d,\u6682\u4e0d\u8bf7\u6c42");
            isUpgradePendingOnLogin = true;
        } else {
            com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx", "\u8bf7\u6c42\u5347\u7ea7\u914d\u7f6e");
            com.zaltatro.dorvatia.modul.me.helper.UpgradeHelper.checkUpgrade(getActivity(), false, false, true, false, upgradeExclusion);
        }
        // Set on both branches, including the deferred one. That stops the network listener from
        // asking again.
        isUpgradeConfigRequested = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.zaltatro.dorvatia.common.base.StartupTimer.log("MainFrameActivity onCreate start");

        // Starts the cold-start home timing at the very top of onCreate, so the measured time
        // includes everything below.
        ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.startTimeConsuming();

        // Called before super.onCreate with the same bundle, which is null on a fresh start.
        com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // 确保 Looper 主线程
        mainHandler = new Handler(getMainLooper());

        initContentView(savedInstanceState, intent);
        // Set after initContentView, so code run from initContentView still sees the previous
        // value.
        isFirstCreate = true;
        initAppServices();
        initDelegates();
        initDelayTasks();

        handleIntent(intent, savedInstanceState);

        // Static, so the flag is shared by every instance in the process, not just this one.
        MainFrameActivity.needNotify = true;
        // True only when the activity is recreated from saved state; a fresh start leaves it
        // false.
        this.isRestoredFromState = savedInstanceState != null;

        com.zaltatro.dorvatia.common.base.StartupTimer.log("MainFrameActivity onCreate end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only foldable devices get the extra handling. Any exception thrown inside it is caught
        // here and not rethrown.
        try {
            if (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isFoldableDevice()) {
                if (authController != null) {
                    authController.onScreenChanged();
                }

                refreshSideMenuCard();

                EventBus.getDefault().post(new com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingEvent(5));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resizes the side menu card for the folded or unfolded state of a foldable device.
     */
    private void refreshSideMenuCard() {
        // Nothing to resize without a menu card or on a non-foldable device.
        if (menuCard == null || !com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isFoldableDevice()) {
            return;
        }
        // Posted to the card's queue, so the width is read after the configuration change has been
        // handled rather than in the middle of it.
        menuCard.post(new Runnable() {
            @Override
            public void run() {
                if (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isUnfolded()) {
                    // 50%屏幕宽度
                    int width = (int) (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(MainFrameActivity.this) * 0.5F);
                    menuCard.setCardWidth(width);
                } else {
                    // 保持默认宽度
                    int currentWidth = menuCard.getDefaultWidth();
                    menuCard.setCardWidth(currentWidth);
                }

                // 刷新菜单卡片显示
                if (menuCard.isShowing()) {
                    menuCard.updateLayout();
                }
            }
        });
    }

}
