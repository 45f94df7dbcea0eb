package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicLoginHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.core.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.vip.KugouVipTaskProtocol;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.entity.KugouVipTaskEntity;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.entity.RandomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ByteResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MusicRankCheckInResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.common.download.DownloadStateEvent;
import com.zaltatro.dorvatia.common.download.FloatWindowControl;
import com.zaltatro.dorvatia.common.download.DownloadFloatView;
import com.zaltatro.dorvatia.common.helper.HuaweiReportHelper;
import com.zaltatro.dorvatia.common.helper.StartupReportHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebViewStrategy;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.event.AnchorGuildAutoSignInfoEvent;
import com.zaltatro.dorvatia.core.modul.user.event.MarkerEvent;
import com.zaltatro.dorvatia.core.modul.user.event.StringEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.vip.RandomRoomProtocol;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy;
import com.zaltatro.dorvatia.modul.dynamics.delegate.SvUploadCacheHelper;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsUtils;
import com.zaltatro.dorvatia.modul.me.helper.UpdateChecker;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.MainPageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.MainFrameEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.tabstrategy.TabStrategyOne;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.modul.mvupload.TagTypeInfo;
import com.zaltatro.dorvatia.preloader.ClassPreLoader;
import com.zaltatro.dorvatia.preloader.PreLoadExecutor;
import com.zaltatro.dorvatia.preloader.PreLoadLogListener;
import com.zaltatro.dorvatia.preloader.PreLoadPackage;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryView;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadFloatWindow;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;
import com.zaltatro.dorvatia.splash.ui.Fx3SplashView;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.shortvideoapp.module.videotemplate.select.helper.TemplateSelectHelper;
import com.tencent.smtt.sdk.QbSdk;

// Home screen activity.
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback, DrawingListenerLayout.DrawingCallback, TabWidgetProvider {
    private View[] tabViews;
    private PopupWindow popupWindow;
    private int currentTabIndex;
    private Handler mainHandler;
    private View rootView;
    View mainView;
    private ShortVideoController shortVideoController;
    private Dialog loginDialog;
    private Dialog guideDialog;
    private Dialog giftDialog;
    private boolean isUpgradeRequestPending;
    private AuthStrategy authStrategy;
    private GuardPopupHelper beanFanController;
    private DiversionToRoomDelegate mainDelegate;
    private ExclusionHelper exclusionHelper;
    private View bottomShadowView;
    private RelativeLayout blurLayout;
    private boolean isBeanFansChecked;
    private boolean firstResume;
    private boolean isReceiverRegistered;
    private MainFrameView homeDelegate;
    private RichManOnlineDialog bottomBarDelegate;
    private MainPageDelegate pageDelegate;
    private MsgCenterTabTipDelegate tabHelper;
    private boolean isDeepLinkHandled;
    private boolean isPaused;
    private DownloadEntryView downloadEntry;
    private FloatWindowControl linkMicEntry;
    private Fx3SplashView splashView;
    private boolean adFromLaunch = false;
    private Bundle savedState = null;
    private boolean canDispatch = true;
    private boolean isVideoPlaying = false;
    private boolean initialStart = true;
    private Runnable loginGuideTask;
    private boolean isGuideShown;
    private boolean canShowAd;
    private boolean appReady;
    private long homeStartTime;
    private String gameCode;
    private boolean isUpdateRequested;
    private boolean isSplashLocked;

    private void showKugouVipTips() {
        // The banner is added at most once per activity instance, because the flag is set here and
        // never cleared in this class.
        if (this.isBeanFansChecked) {
            return;
        }
        StatisticsEvents.onEvent(asBaseActivity(), "fx3_home_page_show_kugou_vip_tips");
        this.isBeanFansChecked = true;
        this.bottomShadowView = getLayoutInflater().inflate(R.layout.fx_kugou_vip_tips_layout, null);
        // The banner is full width and 54dp tall, placed above the tab bar. A bottom margin of
        // -5dp makes it overlap the tab bar by 5dp. For example, at density 3.0 the banner is
        // 162px tall, the side margins are 30px and the overlap is 15px.
        RelativeLayout.LayoutParams layoutParamsN = new RelativeLayout.LayoutParams(-1, DisplayUtils.dp2px(this, 54.0f));
        layoutParamsN.addRule(2, R.id.fx_main_tab_bar);
        layoutParamsN.setMargins(DisplayUtils.dp2px(this, 10.0f), 0, DisplayUtils.dp2px(this, 10.0f), -DisplayUtils.dp2px(this, 5.0f));
        this.blurLayout.addView(this.bottomShadowView, layoutParamsN);
        this.bottomShadowView.findViewById(R.id.fx_kugou_vip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success path of the room request may already have removed and nulled the
                // view, so the click is a no-op in that case.
                if (MainFrameActivity.this.bottomShadowView != null) {
                    MainFrameActivity.this.bottomShadowView.setVisibility(8);
                    MainFrameActivity.this.bottomShadowView = null;
                }
            }
        });
        this.bottomShadowView.findViewById(R.id.fx_btn_do_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                StatisticsEvents.onEvent(MainFrameActivity.this.asBaseActivity(), "fx3_home_page_click_kugou_vip_tips");
                MainFrameActivity.this.requestKugouVipRoom();
            }
        });
        // The 3 s auto-dismiss is scheduled only if a popup exists when the banner is shown.
        if (this.popupWindow != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainFrameActivity.this.dismissPopup();
                }
            }, 3000L);
        }
    }

    private void requestKugouVipRoom() {
        if (this.isDeepLinkHandled) {
            return;
        }
        // The flag is set before the request and cleared in every callback, so taps made while a
        // room request is in flight are ignored, and a failure or success allows a later retry.
        this.isDeepLinkHandled = true;
        new RandomRoomProtocol(this).request(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleRoomEntity((RandomRoomEntity) baseEntity);
            }

            private boolean isActivityGone() {
                return MainFrameActivity.this.asBaseActivity() == null || MainFrameActivity.this.asBaseActivity().isFinishing();
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                FxToast.showRes(MainFrameActivity.this.asBaseActivity(), R.string.fa_common_user_modul_no_network, 0);
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                FxToast.show(MainFrameActivity.this.asBaseActivity(), str, 0);
            }

            public void handleRoomEntity(RandomRoomEntity randomRoomEntity) {
                // The in-flight flag is cleared before the finishing check, so a result that
                // arrives after the activity is gone still allows a new request. A null entity
                // changes nothing. An entity that is neither mobile nor PC live still removes the
                // tips view without entering a room.
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                if (randomRoomEntity != null) {
                    if (randomRoomEntity.isMoBileLive()) {
                        // The mobile branch differs from the PC branch only by setting the mobile
                        // room type. Both use the same refer value and mark entry as coming from
                        // this tips flow.
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(randomRoomEntity.getKugouId(), randomRoomEntity.getRoomId(), randomRoomEntity.getPhotoPath(), "")).isFromKugouVip(true).setLiveRoomType(LiveRoomType.MOBILE).setRefer(2136).enter(MainFrameActivity.this.asBaseActivity());
                    } else if (randomRoomEntity.isPcLive()) {
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(randomRoomEntity.getKugouId(), randomRoomEntity.getRoomId(), randomRoomEntity.getPhotoPath(), "")).isFromKugouVip(true).setRefer(2136).enter(MainFrameActivity.this.asBaseActivity());
                    }
                    if (MainFrameActivity.this.bottomShadowView != null) {
                        MainFrameActivity.this.bottomShadowView.setVisibility(8);
                        MainFrameActivity.this.bottomShadowView = null;
                    }
                }
            }
        });
    }

    private void requestKugouVipTask() {
        if (this.firstResume) {
            return;
        }
        // The flag works as an in-flight guard and is reset in all three callbacks, so this
        // request can run again after each answer.
        this.firstResume = true;
        new KugouVipTaskProtocol(this).request(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleTaskEntity((KugouVipTaskEntity) baseEntity);
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.firstResume = false;
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.firstResume = false;
            }

            public void handleTaskEntity(KugouVipTaskEntity kugouVipTaskEntity) {
                // Room type mapping: not a first login gives 4. First login with the task already
                // received gives 5, and the entity is also saved as JSON under
                // "KEY_KUGOU_VIP_DATA". First login without the task gives 6 and shows the tips
                // banner. A null entity leaves the room type as it was.
                MainFrameActivity.this.firstResume = false;
                if (kugouVipTaskEntity != null) {
                    if (!kugouVipTaskEntity.isFirstLogin()) {
                        SessionState.setRoomType(4);
                    } else if (kugouVipTaskEntity.isReceiveTask()) {
                        SessionState.setRoomType(5);
                        SpUtils.put(MainFrameActivity.this.asBaseActivity(), "KEY_KUGOU_VIP_DATA", new Gson().toJson(kugouVipTaskEntity));
                    } else {
                        SessionState.setRoomType(6);
                        MainFrameActivity.this.showKugouVipTips();
                    }
                }
            }
        });
    }

    private void requestMusicRankCheckIn() {
        if (!FAConstant.isGoldSongGrayEnabled()) {
            return;
        }
        if (this.isReceiverRegistered) {
            return;
        }
        // Only one check-in request runs at a time. The flag is cleared on success, failure and
        // network error.
        this.isReceiverRegistered = true;
        SongRankApi.instance.loadCheckInMusic(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleCheckInResult((MusicRankCheckInResult) baseEntity);
            }

            public void handleCheckInResult(MusicRankCheckInResult musicRankCheckInResult) {
                MainFrameActivity.this.isReceiverRegistered = false;
                if (musicRankCheckInResult != null) {
                    // A show value of 1 enables chat and any other value disables it. A null
                    // result leaves the chat state unchanged.
                    if (musicRankCheckInResult.getShow() == 1) {
                        SessionState.setChatEnabled(true);
                    } else {
                        SessionState.setChatEnabled(false);
                    }
                }
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.isReceiverRegistered = false;
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.isReceiverRegistered = false;
            }
        });
    }

    public void onEventMainThread(RemoteConfigStore.ConfigReadyEvent configReadyEvent) {
        AppLog.debug("colinnn", "ConfigReadyEvent");
        // Ad, red-point, license and WebView debug updates need a non-null event. Class preloading
        // and the overlay refresh below run either way.
        if (configReadyEvent != null) {
            this.canShowAd = true;
            notifyTabAdShown(false);
            PrivacyUtil.refreshRedPoints();
            ByteResourceManager.refreshLicense();
            if (!FAConstant.isH5ReleaseDebugEnabled()) {
                WebViewStrategy.applyWebViewDebugMode(this, false, true);
            }
        }
        ClassPreLoader.INSTANCE.with(getApplication()).setMode(FAConstant.getPreloadClassModeResult())
                .setExecutor(new PreLoadExecutor())
                .setCodeVersion(String.valueOf(AppFacade.getVersionCode()))
                .setGitVersion(AppFacade.getGitVersion()).setPreLoadListener(new PreLoadLogListener())
                .setClassDirPath(FAStoragePathUtil.getClsDir())
                .preload(FAConstant.isPreloadClassPackageTestEnabled() ? PreLoadPackage.KanMain
                        : PreLoadPackage.KanMainOld);
        refreshOverlays();
    }

    public void refreshOverlays() {
        // The gray state is refreshed before the rootView check, so it stays current even before
        // the layout exists. The isPaused flag is shared by the main view and the decor view. It
        // is set when either one is grayed and cleared only in updateDecorOverlay.
        UiGrayTools.refreshGrayState();
        if (this.rootView == null) {
            return;
        }
        if (UiGrayTools.isTabBarGray()) {
            UiGrayTools.setViewGray(this.mainView);
            this.isPaused = true;
        } else if (this.isPaused) {
            UiGrayTools.clearViewGray(this.mainView);
        }
        if (UiGrayTools.isSplashGray()) {
            UiGrayTools.setViewGray(this.splashView);
        } else {
            UiGrayTools.clearViewGray(this.splashView);
        }
        updateDecorOverlay();
    }

    private void updateDecorOverlay() {
        // The whole window is grayed only when the fallback is enabled and the home tab is shown.
        // Otherwise the gray is cleared once, and only if a previous pass applied it.
        if (UiGrayTools.isGrayFallbackEnabled() && isOnHomeTab()) {
            UiGrayTools.setViewGray(getWindow().getDecorView());
            this.isPaused = true;
        } else {
            if (this.isPaused) {
                UiGrayTools.clearViewGray(getWindow().getDecorView());
                this.isPaused = false;
                return;
            }
        }
    }

    public void checkMineRedirect() {
        if (!LiteFeatureConfig.INSTANCE.isLiteFirstLogin()) {
            return;
        }
        // The one-shot flag is consumed before the login check, so a user who is logged out at
        // this moment never gets the redirect later.
        LiteFeatureConfig.INSTANCE.setLiteFirstLogin(false);
        if (!SessionState.isLoggedIn()) {
            return;
        }
        ApplicationController.prepareMinePage((Context) this);
        ApplicationController.openMinePage(this);
    }

    public void onEventMainThread(StringEvent stringEvent) {
        if (stringEvent != null) {
            openFromSource(stringEvent.getText());
        }
    }

    private void routeToSource(String str, String str2) {
        // When the play-game entry is shown, the game tab is opened in place with the game code
        // kept for it. Otherwise a separate page is started. There, game_code is added only when
        // it is non-empty, and from_source is always passed.
        if (MPSquareConfigManager.getInstance().isPlayGameShown()) {
            if (FAConstant.isUiGrayS()) {
                if (FAConstant.isHomePageAllToGray()) {
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else {
                    UiGrayTools.clearViewGray(getWindow().getDecorView());
                }
            }
            this.currentTabIndex = 4;
            this.gameCode = str2;
            onTabSelected(4);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from_source", str);
        if (!TextUtils.isEmpty(str2)) {
            bundle.putString("game_code", str2);
        }
        FARouterManager.getInstance().startActivity(this, 648925488, bundle);
    }

    private void openFromSource(String str) {
        routeToSource(str, null);
    }

    private void updateWebViewMode() {
        // The X5 kernel switch is applied to QbSdk and then passed to WebIPCUtil with the same
        // value.
        if (FAConstant.isKernelX5Enabled()) {
            QbSdk.unForceSysWebView();
        } else {
            QbSdk.forceSysWebView();
        }
        WebIPCUtil.updateX5Switch(FAConstant.isKernelX5Enabled());
    }

    public void onEventMainThread(final TagTypeInfo tagTypeInfo) {
        if (tagTypeInfo == null) {
            return;
        }
        if (PermissionHelper.hasStoragePermissions(this)) {
            TemplateSelectHelper.startSelect(this, tagTypeInfo.getTagTypeId());
        } else {
            PermissionHelper.requestPermissionType1(this, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    TemplateSelectHelper.startSelect(MainFrameActivity.this, tagTypeInfo.getTagTypeId());
                }

                @Override
                public void onReject() {
                }
            });
        }
    }

    public void onEventMainThread(AnchorGuildAutoSignInfoEvent anchorGuildAutoSignInfoEvent) {
        if (anchorGuildAutoSignInfoEvent == null || isFinishing()) {
            return;
        }
        String value = ConfigManager.getInstance().getValue(ApiUrls.ANCHOR_SIGN_UP_URL);
        // When the config has no sign-up URL, the fixed address is used. The event's type is
        // appended as liveType. For example, type 2 gives "...?liveType=2".
        if (TextUtils.isEmpty(value)) {
            value = "https://signup.service.example/m/staticPub/rmobile/signUp/views/index.html/signup/index";
        }
        if (!TextUtils.isEmpty(value)) {
            value = value + "?liveType=" + anchorGuildAutoSignInfoEvent.getType();
        }
        ApplicationController.openWebPage(this, value, false);
        StatisticsEvents.onEvent(this, "fx_jump_sign_contract_page");
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            StatisticsEvents.onEvent(this, "fx_game_live_click", "3");
        }
    }

    public void onEventMainThread(MainFrameEvent mainFrameEvent) {
        if (isFinishing()) {
            return;
        }
    }

    public void onEventMainThread(MarkerEvent markerEvent) {
        if (isFinishing()) {
            return;
        }
        // The two reports are staggered to run 3 s and 8 s after the event. Nothing is posted if
        // the activity is already finishing.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainFrameActivity.reportStartupStat();
            }
        }, 3000L);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainFrameActivity.reportHuaweiStat();
            }
        }, 8000L);
    }

    private static void reportStartupStat() {
        StartupReportHelper.getInstance().report(1);
    }

    private static void reportHuaweiStat() {
        HuaweiReportHelper.getInstance().report();
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        // The parent handler runs first. Codes 257 and 258 send the deferred update check once and
        // then clear the pending flag. Song sheet loading, dynamic login and boss team loading
        // happen only on 257. The tab notifications below run for every code.
        super.onEventMainThread(userStatusEvent);
        if (this.isUpgradeRequestPending && (userStatusEvent.code == 257 || userStatusEvent.code == 258)) {
            AppLog.debug("Update_fx", "触发登录,补充请求");
            UpdateChecker.checkUpdateWithOptions(this, false, false, true, false, this.exclusionHelper);
            this.isUpdateRequested = true;
            this.isUpgradeRequestPending = false;
        }
        if (userStatusEvent.code == 257 && SongSheetController.getInstance().isPendingLoad()) {
            AppLog.debug("wdw", "登录成功加载。。。。。");
            SongSheetController.getInstance().loadSongSheet();
        }
        if (userStatusEvent.code == 257) {
            DynamicLoginHelper.onLogin();
        }
        MainFrameView mainFrameView = this.homeDelegate;
        if (mainFrameView != null) {
            mainFrameView.onLoginEvent(userStatusEvent);
        }
        if (userStatusEvent.code == 257 && BossTeamHelper.getTeamInfo() == null) {
            loadBossTeamInfo();
        }
        notifyTabSelected(true);
        notifyTabAdShown(true);
        SvUploadCacheHelper.getInstance().onLoginEvent(userStatusEvent);
        DynamicsUtils.onLoginChanged();
    }

    @Override
    public void onAppReady() {
        this.appReady = true;
        // Each cold-start timer is ended only while it is running, so a second call does not end
        // it twice.
        if (ApmDataEnum.APM_APP_COLD_START_TIME_NEW.isRunning()) {
            ApmDataEnum.APM_APP_COLD_START_TIME_NEW.end();
            StartupTimer.logAppEnd();
            TimeTracker.INSTANCE.finishTiming("FxApplication_start");
        }
        if (ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.isRunning()) {
            // When the home start time was recorded, the elapsed time since then is reported. For
            // example, a start at 1000 ms and a current time of 2500 ms report 1500 ms. Otherwise
            // the timer ends with its own start point.
            if (this.homeStartTime != 0) {
                ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.end(SystemClock.elapsedRealtime() - this.homeStartTime);
            } else {
                ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.end();
            }
        }
        WatchdogReporter.getInstance().finishColdStart();
        initDelayTasksPhase1();
        // Phase 1 of the delayed tasks always runs here. Phase 2 runs here only when the splash
        // lock is set.
        if (this.isSplashLocked) {
            initDelayTasksPhase2();
        }
    }

    public void onEventMainThread(DKAppDownloadUIEvent dKAppDownloadUIEvent) {
        if (dKAppDownloadUIEvent.show) {
            // The entry is shown only while the activity is in the foreground. A hide request
            // always goes through.
            updateDownloadEntry(!isInBackground, dKAppDownloadUIEvent.animate);
        } else {
            setDownloadEntryVisible(false);
        }
    }

    public void onEventMainThread(TabStrategyOne tabStrategyOne) {
        // In immersive mode this event leaves the download entry as it is.
        if (isImmersive()) {
            return;
        }
        setDownloadEntryVisible(false);
    }

    private void setDownloadEntryVisible(boolean z) {
        updateDownloadEntry(z, false);
    }

    private void updateDownloadEntry(boolean z, boolean z2) {
        if (!FAConstant.isDefaultTrueC()) {
            return;
        }
        // The entry is created lazily, on the first show request that arrives after rootView
        // exists. Hide requests made before that are no-ops. Nothing happens at all when the
        // feature flag is off.
        if (this.downloadEntry == null) {
            if (z && this.rootView != null) {
                if (this.downloadEntry == null) {
                    this.downloadEntry = new DownloadFloatWindow();
                }
                // The Y offset is the screen height minus the status bar height. For example,
                // 2400px − 80px gives 2320px.
                this.downloadEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
                this.downloadEntry.show(this.rootView, z2);
                return;
            }
            return;
        }
        if (z && this.rootView != null) {
            this.downloadEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
            this.downloadEntry.show(this.rootView, z2);
        } else {
            this.downloadEntry.hide();
        }
    }

    private void stopDownloadEntry() {
        // The entry may never have been created, so stopping is skipped when it is null.
        DownloadEntryView downloadEntryView = this.downloadEntry;
        if (downloadEntryView != null) {
            downloadEntryView.stop();
        }
    }

    public void onEventMainThread(DownloadStateEvent downloadStateEvent) {
        if (downloadStateEvent.show) {
            updateLinkMicEntry(true, downloadStateEvent.animate);
        } else {
            setLinkMicEntryVisible(false);
        }
    }

    private void setLinkMicEntryVisible(boolean z) {
        updateLinkMicEntry(z, false);
    }

    private void updateLinkMicEntry(boolean z, boolean z2) {
        if (!FAConstant.isDefaultTrueC()) {
            return;
        }
        // This follows the same lazy creation rule as the download entry. A show event always
        // requests visibility, even in the background.
        if (this.linkMicEntry == null) {
            if (z && this.rootView != null) {
                if (this.linkMicEntry == null) {
                    this.linkMicEntry = new DownloadFloatView();
                }
                this.linkMicEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
                this.linkMicEntry.show(this.rootView, z2);
                return;
            }
            return;
        }
        if (z && this.rootView != null) {
            this.linkMicEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
            this.linkMicEntry.show(this.rootView, z2);
        } else {
            this.linkMicEntry.hide();
        }
    }

    private void stopLinkMicEntry() {
        FloatWindowControl floatWindowControl = this.linkMicEntry;
        if (floatWindowControl != null) {
            floatWindowControl.stop();
        }
    }

    private void showParentModeToast(int i) {
        String string;
        int i2;
        // Mode 1 shows the open toast with an icon, unless parent mode is already on. Mode 0 shows
        // the close toast without an icon. Any other value shows nothing.
        if (i == 1) {
            if (ParentModeHelper.isParentModeOn()) {
                return;
            }
            string = getResources().getString(R.string.fx_parent_mode_switch_open_success);
            i2 = R.drawable.fx_liveroom_linkmic_icon_successlink_40x40;
        } else {
            if (i == 0) {
                string = getResources().getString(R.string.fx_parent_mode_switch_close_success);
                i2 = 0;
            } else {
                string = null;
                i2 = 0;
            }
        }
        if (!TextUtils.isEmpty(string)) {
            FxToast.show(this, string, 0, 1, i2, null);
        }
    }

    private long getCurrentUserId() {
        // The logged-in user is used first, then the last saved account if its id is positive.
        // Otherwise the result is -999.
        if (SessionState.isLoggedIn()) {
            return SessionState.getUserId();
        }
        UserAccount account = UserHelper.getLastAccount(this);
        if (account != null && account.getUserId() > 0) {
            return account.getUserId();
        }
        return -999L;
    }

    public boolean isYsActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // The match is by simple class name only, so any class with one of these two names counts.
        // Any exception during the check gives false.
        try {
            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.equals(simpleName, "YSContainerActivity")) {
                if (!TextUtils.equals(simpleName, "YSMainActivity")) {
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

}
