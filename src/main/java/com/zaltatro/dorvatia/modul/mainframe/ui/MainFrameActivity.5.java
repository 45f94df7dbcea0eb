package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouNetUtils;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.mainframe.MainFramePauseEvent;
import com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.helper.RewardEventDispatcher;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.MainPageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.SplashFinishEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameStateHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStatHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.controller.impl.RecordTipController;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.player.PlayerListenerAdapter;
import com.zaltatro.dorvatia.splash.ui.Fx3SplashView;
import com.zaltatro.dorvatia.splash.ui.PreloadController;
import com.zaltatro.dorvatia.splash.ui.ProgressTextView;
import com.zaltatro.dorvatia.splash.ui.SplashManager;
import com.zaltatro.fx.ums.session.UmsSessionManager;
import com.zaltatro.shortvideo.controller.publish.UploadProgressView;
import com.zaltatro.shortvideo.controller.UploadView;
import com.zaltatro.shortvideo.upload.VideoUploader;

import de.greenrobot.event.EventBus;

import java.io.File;

@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback, DrawingListenerLayout.DrawListener, TabWidgetProvider {
    private MainFrameStateHelper frameStateHelper;
    private View overlayView;
    private boolean pendingRedPointRefresh;
    private long lastEventTime;
    private boolean backDisabled;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private boolean adShowing;
    private Handler mainHandler;
    private View rootView;
    View mainView;
    private Dialog loginDialog;
    private Dialog guideDialog;
    private GuardPopupHelper beanFanController;
    private DiversionToRoomDelegate mainDelegate;
    private ExclusionTask startupExclusion;
    private ExclusionTask dialogExclusion;
    private ExclusionTask exclusionPlanGuard;
    private RelativeLayout blurLayout;
    private boolean kugouVipTaskChecked;
    private boolean isReceiverRegistered;
    private boolean firstResume;
    private PreloadController splashController;
    private MainFrameView homeDelegate;
    private MainPageDelegate pageDelegate;
    private FollowTabTipDelegate followTabTip;
    private MainNoticeDelegate mainNoticeDelegate;
    private LiveCountFloatDelegate liveDelegate;
    private MainFrameStatusDelegate statusDelegate;
    private MainFrameGuideDelegate guideDelegate;
    private FansEntryDelegate fansDelegate;
    private MainPagerAdapter homeViewModel;
    private ViewStub splashStub;
    private Fx3SplashView splashView;
    private ProgressTextView progressText;
    private boolean adFromLaunch = false;
    private Bundle savedState = null;
    private boolean shortVideoTabReported = true;
    private boolean firstShowStatistic = true;
    private boolean initialStart = true;
    private boolean isLaunchFromPush = false;
    private Runnable loginGuideTask;
    private boolean canShowAd;
    private boolean isNetworkAvailable;
    private boolean appReady;
    private long adStartTime; // 广告展示开始时间
    private AppStateListener eventListener;
    private Handler delayHandler;
    private Runnable splashTimeoutTask;
    // 是否已处理过开屏广告
    private boolean isSplashLocked;
    /**
     * Set when a live tab request arrives before the splash ends, and consumed in onSplashDone.
     */
    private boolean pendingLiveTabCheck;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Acts only when the intent carries the extra bundle with KEY_SHOW_LOTTERY set to true.
     */
    private void showLotteryIfRequested() {
        Bundle b = getIntent().getBundleExtra("extra_datas");
        if (b == null) return;
        boolean showLottery = b.getBoolean("KEY_SHOW_LOTTERY", false);
        if (!showLottery) return;
        if (delegate != null) {
            delegate.showLottery(this);
        }
    }

    /**
     * A parent-mode user never gets an ad. This parameter shadows the field of the same name, and
     * only the local value is changed here.
     */
    private void showSplashOrMain(boolean canShowAd) {
        if (ParentModeHelper.isParentModeUser(getCurrentUserId())) {
            canShowAd = false;
        }

        boolean isHomePage = getIntent() != null && "com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(getIntent().getAction());
        // With no ad to show, or when opened as the home page, the splash ends at once. Otherwise
        // the layout animates in and onSplashDone runs after the splash view is dismissed.
        if (isHomePage || !canShowAd) {
            onSplashDone();
        } else {
            SplashManager.getInstance().removeListener(splashListener);
            blurLayout.setVisibility(View.INVISIBLE);
            AnimatedPanel.startAnimation(MainFrameActivity.this, blurLayout, R.anim.fx_splash_no_ad_in);
            if (splashView != null) {
                splashView.hide(new Fx3SplashView.SplashDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Skips the finish work if the activity is already closing by the time the
                        // dismiss animation ends.
                        if (isFinishing()) {
                            return;
                        }
                        onSplashDone();
                    }
                }, true);

                if (progressText != null) {
                    progressText.setVisibility(View.GONE);
                    progressText.stop();
                    progressText = null;
                }
            } else {
                onSplashDone();
            }
        }
    }

    /**
     * Runs once when the splash ends, whether it showed or not. isSplashLocked is set right after
     * the check below, so initDelayTasksPhase2 runs at most once, and only if appReady is already
     * true at this moment.
     */
    private void onSplashDone() {
        if (ApplicationController.shouldSkipLoginGuide()) {
            loginGuideTask = null;
        }
        // The login guide is skipped when the launch came from a push. It is also skipped when
        // ApplicationController says so, because the task is cleared above.
        if (loginGuideTask != null && !isLaunchFromPush) {
            loginGuideTask.run();
        }
        blurLayout.setVisibility(View.VISIBLE);

        if (!isSplashLocked && this.appReady) {
            initDelayTasksPhase2();
        }
        isSplashLocked = true;

        if (splashView != null) {
            // Lets the back key work again once the splash is being removed.
            backDisabled = false;
            splashView.hide(new Fx3SplashView.SplashDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        ViewParent parent = splashView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(splashView);
                        }
                    } catch (Exception e) {
                    }
                    // The splash view is dropped even if removing it from its parent throws.
                    splashView = null;
                }
            }, false);
        }

        if (progressText != null) {
            progressText.setVisibility(View.GONE);
            progressText.stop();
            progressText = null;
        }

        LifeCycleManager.getInstance().addAppStateListener(this.eventListener);
        //先检测网络状态
        if (KugouNetUtils.isNetworkAvailable(this))
            requestUpgradeConfig();
        else {
            AppLog.debug("Update_fx", "网络不可用,暂不请求");

        }
        //开启splash进程
        SplashHelper.startSplashProcess(getApplicationContext(), true);

        SplashManager.getInstance().removeListener(splashListener);
        SplashManager.getInstance().reset();
        // Cancels any splash timeout that is still queued, so it cannot fire again after the
        // splash has finished.
        mainHandler.removeCallbacks(this.splashTimeoutTask);

        AppLog.debug("TaskInfo", "after anim 加载。。。");

        SongSheetController.getInstance().onSplashFinished();
        EventBus.getDefault().post(new SplashFinishEvent());

        //屏幕预约弹框
        if (pendingUserEvent != null) {
            showAppointDialog(pendingUserEvent.appointId, pendingUserEvent.appointType, pendingUserEvent.appointTip);
            pendingUserEvent = null;
        }
        pageDelegate.refresh();
        notifyTabChanged(this.isSplashLocked);
        if (homeDelegate != null){
            homeDelegate.onSplashFinished();
        }
        if (followTabTip != null) {
            followTabTip.onSplashFinished();
        }

        if (liveDelegate != null) {
            liveDelegate.onSplashFinished();
        }
        // A live tab request made during the splash is replayed here once. During maintenance a
        // toast is shown instead.
        if (pendingLiveTabCheck) {
            pendingLiveTabCheck = false;
            if (MaintenanceDelegate.isMaintenanceActive()) {
                FxToast.showToast(this.asBaseActivity(), MaintenanceDelegate.getMaintenanceTips());
            } else {
                checkLiveTab();
            }
        }
        // Balances the hold taken in showAdSplashView when an ad was shown. Without an ad the
        // guard was never held, so nothing is released.
        if (adShowing) {
            ExclusionManager.getInstance().release(exclusionPlanGuard);
        }

        if (splashController == null) {
            splashController = new PreloadController();
        }
        if (splashController != null && SplashHelper.getSplashSwitch() == 1) {
            // 预加载下一个广告
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splashController.preload();
                    }
                }, RemoteConfig.getSplashPreloadDelaySeconds() * 1000L);
            }
        }
        RewardEventDispatcher.dispatch();
    }

    // 通知各Tab页主页面显示状态变化回调.
    private void notifyTabChanged(boolean hasShown){
        if (homeDelegate != null){
            homeDelegate.onSplashStateChanged(hasShown);
        }
    }

    private void notifyTabSelected(boolean isFolded){
        if (homeDelegate != null){
            homeDelegate.setFolded(isFolded);
        }
    }

    private void notifyTabAdShown(boolean canShow){
        // Nothing is shown when ads are not allowed, when the network is down while parent mode is
        // on, or when the ad tab is disabled.
        if (!canShowAd || ((!isNetworkAvailable) && (ParentModeHelper.isParentModeEnabled())) || ApplicationController.isAdTabDisabled()) {
            return;
        }
        if (homeDelegate != null){
            homeDelegate.showAdTab(canShow);
        }
    }

    // 检查开屏展示状态并显示开屏广告
    private boolean checkAndShowAdImage() {
        AppLog.debug("TaskInfo", "start checkAndShowAdImage");
        StartupTimer.log("checkAndShowAdImage start");

        boolean isSplashReady = SplashManager.getInstance().isFinished();
        SplashHolder splashHolder = SplashManager.getInstance().getResult();
        ISplashImageEntity fxSplash = splashHolder != null ? splashHolder.entity : null;
        // 已就绪但没有广告时无需打开开屏页
        boolean mayHaveSplash = !(isSplashReady && splashHolder == null);

        if (SplashHelper.getSplashSwitch() == 1 && SplashHelper.useSplashActivity()) {
            if (mayHaveSplash) {
                this.adStartTime = SystemClock.elapsedRealtime();
                // The splash runs in its own activity here. The transition is turned off and a
                // 10000 ms fallback timeout is armed only when the router returns 0. In this
                // branch the method returns true whenever a splash may exist.
                if (FARouterManager.getInstance().startActivityForResult(this, 654917846, 8465) == 0) {
                    overridePendingTransition(0, 0);
                    mainHandler.removeCallbacks(this.splashTimeoutTask);
                    mainHandler.postDelayed(this.splashTimeoutTask, 10000L);
                }
                return true;
            }
            return false;
        }
        this.adFromLaunch = SplashHelper.getSplashSwitch() == 1 && SplashHelper.useSplashActivity();

        if (this.splashStub != null) {
            // A ViewStub can be inflated only once, and a second call throws.
            View v = this.splashStub.inflate();
            if (v instanceof Fx3SplashView) {
                splashView = (Fx3SplashView) v;
            }
        }

        if (splashView != null && SplashHelper.getSplashSwitch() == 1) {
            splashView.prepare();
        }
        if (isSplashReady) {
            boolean showSplash = showAdSplashView(fxSplash);
            if (!showSplash && SplashHelper.getSplashSwitch() == 1) {
                mainHandler.removeCallbacks(splashTimeoutTask);
                // The ad could not be shown although the result was ready, so the timeout is
                // shortened to 100 ms and the splash ends almost at once.
                mainHandler.postDelayed(splashTimeoutTask, 100L);
            }

            return showSplash;
        }
        SplashManager.getInstance().onResult(splashListener);
        if (SplashHelper.getSplashSwitch() == 1) {
            long waitingTime = RemoteConfig.getSplashWaitingTime();
            if (mainHandler != null) {
                mainHandler.removeCallbacks(splashTimeoutTask);
                // The result is not ready yet, so the timeout waits for the configured time plus
                // 300 ms. For example, 3000 becomes 3300 ms.
                mainHandler.postDelayed(splashTimeoutTask, waitingTime + 300L);
            }
        }
        return true;
    }

    /**
     * Returns false for parent-mode users, for the home-page action, for a null entity, or when
     * neither an image nor a video could be started. The caller then ends the splash.
     */
    private boolean showAdSplashView(final ISplashImageEntity splashEntity) {
        AppLog.debug("TaskInfo", "start showAdSplashView");
        if (ParentModeHelper.isParentModeUser(getCurrentUserId())) {
            return false;
        }
        if (getIntent() != null && "com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(getIntent().getAction())) {
            return false;
        }
        if (splashEntity == null) {
            return false;
        }
        String localFilePath = splashEntity.getLocalFilePath();
        boolean empty = TextUtils.isEmpty(localFilePath);
        Bitmap bitmap = null;
        File file;
        if (!empty) {
            file = new File(localFilePath);
        } else {
            file = null;
        }
        if (file != null && file.exists()) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            try {
                // The image is decoded at about screen size to limit memory. A decode failure
                // leaves bitmap null, and the video path can still carry the splash.
                bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(),
                        displayMetrics.widthPixels, displayMetrics.heightPixels);
            } catch (Exception e) {
            }
        }
        boolean videoStarted = splashView != null && splashView.playVideo(splashEntity, new PlayerListenerAdapter() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mainHandler.removeCallbacks(splashTimeoutTask);
                // A playback error ends the splash after 300 ms instead of waiting out the full
                // timeout.
                mainHandler.postDelayed(splashTimeoutTask, 300L);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // The countdown starts only when the first video frame actually renders. The
                // timeout is then re-armed for the ad's show time, or 3000 ms when that is not
                // positive.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && progressText != null) {
                    progressText.start();
                    mainHandler.removeCallbacks(splashTimeoutTask);
                    long showTime = splashEntity != null && splashEntity.getShowTime() > 0L ? splashEntity.getShowTime() : 3000L;
                    mainHandler.postDelayed(splashTimeoutTask, showTime);
                }
                return super.onInfo(player, what, extra);
            }
        }) != null;
        if (bitmap == null && !videoStarted) {
            return false;
        }
        blurLayout.setVisibility(View.INVISIBLE);
        // The pending timeout is cancelled here and re-armed once the image is on screen.
        mainHandler.removeCallbacks(splashTimeoutTask);
        adShowing = true;
        // Held while the ad is on screen and released in onSplashDone.
        ExclusionManager.getInstance().hold(exclusionPlanGuard);
        if (splashView != null) {
            splashView.bindEntity(splashEntity);
        }
        final Bitmap splashBitmap = bitmap;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    splashView.showImage(splashBitmap, adFromLaunch);
                    // Stays true while the ad is visible and is cleared in onSplashDone. The
                    // delayed countdown below checks it, so an ad dismissed during the delay
                    // starts no countdown.
                    backDisabled = true;
                    splashView.setOnSplashClickListener(new Fx3SplashView.OnSplashClickListener() {
                        @Override
                        public void onSplashClick(View view, ISplashImageEntity clicked) {
                            // Throttled so a double tap cannot open the ad target twice.
                            if (!ClickThrottle.isClickAllowed()) {
                                return;
                            }
                            if (clicked != null && clicked.isClickable()) {
                                if (loginGuideTask != null) {
                                    loginGuideTask.run();
                                }
                                // The login guide runs before the ad target opens. The splash then
                                // closes 300 ms later.
                                handleSplashClick(clicked);
                                mainHandler.removeCallbacks(splashTimeoutTask);
                                mainHandler.postDelayed(splashTimeoutTask, 300L);
                                if (clicked != null) {
                                    StatisticsEvents.onEvent(asBaseActivity(),
                                            "fx3_splash_screen_click_" + String.valueOf(clicked.getSplashId()));
                                }
                            }
                        }
                    });
                }
                if (splashEntity != null) {
                    StatisticsEvents.onEvent(asBaseActivity(),
                            "fx3_splash_screen_show", String.valueOf(splashEntity.getSplashId()));
                    splashEntity.onSplashViewShow(asBaseActivity());
                }
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown starts only if the ad is still showing and the splash has
                        // not finished during the 100 ms delay.
                        if (backDisabled && !isSplashLocked) {
                            long showTime;
                            if (splashEntity != null && splashEntity.getShowTime() > 0L) {
                                showTime = splashEntity.getShowTime();
                            } else {
                                showTime = 3000L;
                            }
                            startSplashCountdown(splashEntity, showTime);
                            mainHandler.postDelayed(splashTimeoutTask, showTime);
                        }
                    }
                }, 100L);
            }
        }, adFromLaunch ? 200L : 0L);
        return true;
    }

    private void handleSplashClick(ISplashImageEntity entity) {
        if (entity != null) {
            entity.handleSplashClickEvent(this);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 底部弹出的录制提示
    private void showRecordTip() {

        if (isFinishing()) return;

        // The tip is shown only in test mode.
        if (!AppConfig.isTestMode())
            return;

        // A new dialog is built whenever none is showing, so the tip is never stacked.
        if (dialog == null || !dialog.isShowing()) {
            View guideView = View.inflate(this, R.layout.fx_record_tip_layout, null);
            guideView.findViewById(R.id.fx_record_tip_exit).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            guideView.findViewById(R.id.fx_record_tip_img).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            checkLiveTab();
                        }
                    });

            dialog = new Dialog(this, R.style.FXGuideDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(guideView);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog is a bottom sheet 200 dp tall and full width, with no dimming behind it.
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtils.dip2px(
                    this, 200.0F);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();
            RecordTipController.getInstance().markShown();
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();

        // Launch state 1 is turned back to 0 together with the report state on the first resume
        // that sees it.
        if (UmsSessionManager.getInstance().getLaunchState() == 1) {
            UmsSessionManager.getInstance().setLaunchState(0);
            UmsSessionManager.getInstance().setReportState(0);
        }
        handleStartupRouting();

        if (pendingRedPointRefresh) {
            pendingRedPointRefresh = false;

            if (SessionState.isLoggedIn()) {
                RedPointManager.getInstance().startPolling(this);
            }
        }
        if (firstShowStatistic) {
            StatisticsEvents.onEvent(this,
                    StatisticsEvents.FX_MAIN_PAGE_SHOW);
            firstShowStatistic = false;
        }

        // The VIP task is requested only for a logged-in user who has not been checked yet. When
        // the feature is off, the state is reset to 0. A logged-out user with the feature on is
        // left as is.
        if (SessionState.isLoggedIn() && ApplicationController.isKugouVipTaskEnabled() && !kugouVipTaskChecked) {
            requestKugouVipTask();
        } else if (!ApplicationController.isKugouVipTaskEnabled()) {
            SessionState.setKugouVipTaskState(0);
        }
        requestMusicRankCheckIn();

        if (SessionState.isLoggedIn()) {
            EntryConfig.getInstance().update((Context) asBaseActivity());
            loadBossTeamInfo();
        }
        // The record tip and the tab report run only on resumes after the first. initialStart is
        // cleared further down, after all of these reads.
        if (!initialStart) {
            RecordTipController.getInstance().check(this, new RecordTipController.Callback() {
                @Override
                public void onShow() {
                    showRecordTip();
                }
            });
        }

        if (!initialStart && !SessionState.isLoggedIn()) {
            TabStatHelper.report();
        }
        if (!shortVideoTabReported) {
            // Reports the short-video tab show once, only if tab index 1 is current at this
            // resume.
            if ((homeViewModel == null ? 0 : homeViewModel.getCurrentTab()) == 1) {
                StatisticsEvents.onEvent(this.asBaseActivity(), "fx3_short_video_tab_home_show");
                AppLog.debug("MainFrameActivity", "shortvideo tab show");
            }
            shortVideoTabReported = true;
        }
        // Paired with the stop() call in onPauseCompat2.
        AppLifeCycleAgent.getInstance().getDurationTracker().start(1000L);
        initialStart = false;
        // Balances the hold taken in onPauseCompat2.
        ExclusionManager.getInstance().release(dialogExclusion);
        if (mainDelegate != null) mainDelegate.onHostResume();

        // The page refreshes on resume only after the splash has finished. Before that,
        // onSplashDone does the refresh.
        if (this.isSplashLocked && pageDelegate != null) pageDelegate.refresh();

        if (fansDelegate != null) fansDelegate.onHostResume();

        if (liveDelegate != null) liveDelegate.onHostResume();

        if (homeDelegate != null) homeDelegate.onHostResume();

        if (mainNoticeDelegate != null) mainNoticeDelegate.onHostResume();

        setDownloadEntryVisible(!paused);
        resumeUploadTask();
        checkUpgradeInstall();
        updateUserSource();
        AppLog.debug("devtrace", "onResumeCompat");
    }

    private void updateUserSource() {
        if (homeViewModel != null) {
            // Tab index 2 marks the short-video source, and every other tab marks the default
            // source.
            switch (homeViewModel.getCurrentTab()) {
                case 2:
                    UserSourceHelper.markShortVideoSource();
                    break;
                default:
                    UserSourceHelper.markDefaultSource();
            }
        }
    }

    private void resumeUploadTask() {
        // Only an unfinished, unpaused upload gets a view. Any view already attached is detached
        // first, so a single view stays attached.
        if (VideoUploader.getInstance().hasUnfinishedTask()
                && !VideoUploader.getInstance().isFinished()) {
            if (VideoUploader.getInstance().isPaused()) {
                return;
            }
            if (VideoUploader.getInstance().getAttachedView() != null) {
                releaseUploadTask();
            }
            RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.framework_main_root_layout);
            if (rootLayout != null) {
                // A publishing task gets a progress view, a failed task gets the failed view, and
                // any other task gets the plain upload view.
                if (VideoUploader.getInstance().isPublishing()) {
                    VideoUploader.getInstance().attachView(new UploadProgressView(rootLayout));
                } else if (VideoUploader.getInstance().isFailed()) {
                    VideoUploader.getInstance().attachFailedView(new UploadView(rootLayout));
                } else {
                    VideoUploader.getInstance().attachView(new UploadView(rootLayout));
                }
            }
        }
    }

    private void releaseUploadTask() {
        if (VideoUploader.getInstance().getAttachedView() != null) {
            VideoUploader.getInstance().detachView();
        }
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        EventBus.getDefault().post(new MainFramePauseEvent());

        // Held while the activity is paused and released on the next resume.
        ExclusionManager.getInstance().hold(dialogExclusion);
        HomeDataHelper.onEventLiveStarShow("key_all_page");
        AppLifeCycleAgent.getInstance().getDurationTracker().stop();
        setDownloadEntryVisible(!paused);
        WatchdogReporter.getInstance().pause();

        hideLoading();

        if (liveDelegate != null) {
            liveDelegate.onHostPause();
        }

        if (homeDelegate != null) homeDelegate.onHostPause();

        if (mainNoticeDelegate != null) mainNoticeDelegate.onHostPause();
    }
}
