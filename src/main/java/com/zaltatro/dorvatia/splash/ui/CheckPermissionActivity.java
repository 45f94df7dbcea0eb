/*
 * Gates app startup on privacy consent, runs process-wide initialization once, reports launch
 * statistics and then hands control to a SplashProcessor, which calls back into onSplashFinished
 * to open MainFrameActivity. onCreate may hand the intent to a launch or quick-login handler, or,
 * when the activity is not its task's root, dispatch the intent and finish at once. onPostCreate
 * then runs checkStartupCondition, which either schedules the privacy notice dialog after 1000 ms
 * or goes straight to initAndShowSplash. Privacy events arriving on EventBus2 either re-run that
 * check or exit the app. The static appInitialized flag is shared by every instance in the
 * process, while statsReported belongs to each instance.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.base.push.service.MessageDispatcher;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.logweb.upload.config.LogwebUploadConfig;
import com.zaltatro.dorvatia.allinone.common.browser.BrowserInitializer;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.OrientationUtils;
import com.zaltatro.dorvatia.allinone.logweb.upload.LogwebUploader;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.common.base.SplashProcessor;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.setting.SettingPrefs;
import com.zaltatro.dorvatia.core.common.utils.NotificationUtil;
import com.zaltatro.dorvatia.core.modul.browser.helper.PrivacyConfig;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;
import com.zaltatro.dorvatia.core.modul.user.helper.CredentialMigrator;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the SplashProcessor callback: the processor can query shouldSkip and finally calls
 * onSplashFinished.
 */
public class CheckPermissionActivity extends Activity implements SplashProcessor.SplashCallback {
    /**
     * Built from the package name; matched against intent actions in isPushAction and in
     * onCreate's non-root branch.
     */
    private static final String PUSH_VIEW_ACTION = AppConfig.getPackageName() + ".push.VIEW";
    /**
     * Compared as a string prefix of the intent data in isNotifyDetailUri.
     */
    private static final String NOTIFY_DETAIL_SCHEME = "customscheme://" + AppConfig.getPackageName() + "/notify_detail";
    /**
     * Static, so it survives across instances in one process; once true, later launches skip
     * initAppComponents and report startmode "1".
     */
    private static boolean appInitialized = false;
    /**
     * Subtracted from SystemClock.elapsedRealtime() to form the offset passed to
     * APM_APP_START_TIME.
     */
    private long startTime;
    private SplashProcessor splashPresenter;
    /**
     * Stops reportLaunchStatistics from reporting twice when initAndShowSplash runs more than once
     * in this instance.
     */
    private boolean statsReported = false;
    /**
     * Lets onResume skip its retry on the first resume, which follows onCreate.
     */
    private boolean firstResume = true;
    /**
     * Read only by onResume's delayed retry, which runs initAndShowSplash just when initPending is
     * true and deferredInitDone is false.
     */
    private boolean initPending = false;
    private boolean deferredInitDone = false;
    /**
     * Both dialogs are kept so dismissDialogs can close them when a PrivacyEvent arrives.
     */
    private Dialog permissionDialog = null;
    private Dialog privacyDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        // Returning here skips EventBus2 registration and leaves splashPresenter null.
        if (shouldRedirectLaunch()) {
            return;
        }
        EventBus2.getDefault().register(this);
        StartupTimer.log("CheckPermissionActivity onCreate start");
        Log.d("PermissionActivity__", "Create!!!");
        Intent intent = getIntent();
        // getIntExtra defaults to 0, so only an explicit 1 counts as a background click; the SHOW
        // extra is sent as a string and becomes "0" when absent.
        if (intent != null && intent.getIntExtra("BACKGROUND_NOTIFICATION_CLICK", 0) == 1) {
            StatisticsEvents.onEvent(this, "fx_notification_background_click",
                    String.valueOf(intent.getIntExtra("BACKGROUND_NOTIFICATION_SHOW", 0)));
        }
        // Launched again while the app already has a task: dispatch the intent and close
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            // Matches any VIEW intent, a launcher MAIN intent, or the push action carrying extras.
            if (TextUtils.equals(action, "android.intent.action.VIEW") ||
                    ((mainIntent.hasCategory("android.intent.category.LAUNCHER") && TextUtils.equals(action, "android.intent.action.MAIN"))) ||
                    (PUSH_VIEW_ACTION.equals(action) && mainIntent.getExtras() != null)) {
                // The activity finishes whether or not handlePushIntent found a push or
                // notify-detail intent.
                handlePushIntent(mainIntent);
                finish();
                return;
            }
        }
        statsReported = false;
        // initAndShowSplash creates the presenter itself if this line was never reached.
        splashPresenter = new SplashProcessor(this, getIntent(), this);
        StartupTimer.log("CheckPermissionActivity onCreate end");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate even on the non-root path; the isFinishing check in
        // checkStartupCondition stops that path from going further.
        checkStartupCondition();
    }

    private void checkStartupCondition() {
        if (isFinishing()) {
            return;
        }
        if (shouldShowPopup()) {
            // permissionCheckTask runs after 1000 ms on the field handler, and onDestroy clears
            // any task still pending.
            handler.postDelayed(permissionCheckTask, delayMillis);
        } else {
            // The protocol update is fetched only on the path that needs no popup.
            PrivacyUtil.fetchProtocolUpdate(getApplicationContext());
            proceedToInit();
        }
    }

    private boolean shouldShowPopup() {
        // A popup is needed when the first launch is still pending, or when privacy is not yet
        // agreed and the young-mode dialog is not due. If privacy is agreed, both terms are false
        // and no popup is shown.
        return isFirstLaunchPending() || (!PrivacyUtil.isStartPrivacyAgreed(DorvatiaRouter.getApplication())
                && !shouldShowYoungModeDialog());
    }

    private static boolean isFirstLaunchPending() {
        if (PrivacyUtil.isStartPrivacyAgreed(DorvatiaRouter.getApplication())) {
            return false;
        }
        // Defaults to true, so a missing key counts as a pending first launch.
        return AppPrefs.getBoolean(AppPrefs.KEY_FIRST_LAUNCH, true);
    }

    private static boolean shouldShowYoungModeDialog() {
        if (ParentModeHelper.isParentModeOn(getCurrentUserId())) {
            return false;
        }
        String lastPopupDate = AppPrefs.getString("young_mode_last_user_pop_date", null);
        String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // Due when there is no stored date or the stored yyyyMMdd string differs from today's.
        return lastPopupDate == null || !lastPopupDate.equals(todayDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PermissionActivity__", "Resume!!!");
        // Only later resumes schedule the 300 ms retry.
        if (!firstResume) {
            // A fresh Handler, not the field handler, so onDestroy's removeCallbacksAndMessages
            // does not cancel this runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (initPending && !deferredInitDone) {
                        initAndShowSplash();
                    }
                }
            }, 300);
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        Log.d("PermissionActivity__", "Pause!!!");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (permissionCheckTask != null) {
            permissionCheckTask = null;
        }
    }

    /**
     * Prefers the live session, then a cached account with a positive id, and otherwise returns
     * -999.
     */
    public static long getCurrentUserId() {
        if (SessionState.isLoggedIn()) {
            return SessionState.getUserId();
        }
        UserAccount account = UserHelper.getCachedAccount(DorvatiaRouter.getApplication());
        if (account != null && account.getUserId() > 0L) {
            return account.getUserId();
        }
        return -999L;
    }

    private void reportLaunchStatistics() {
        System.currentTimeMillis();
        if (statsReported) {
            return;
        }
        // The clock is touched before checkFirstActive decides whether this is a first user.
        AppLaunchTimer.touchClock();
        boolean isFirstUser = AppLaunchTimer.checkFirstActive(this);
        if (isFirstUser) {
            StatisticsEvents.onEvent(this, "app_active_time", String.valueOf(DisplayUtils.getAppActiveTime()));
            StatisticsEvents.onEvent(this, "app_active_first_user");
        }
        StatisticsEvents.onEvent(this, "fx_on_app_or_fxtab_start", DisplayUtils.getLaunchSource(this),
                isFirstUser ? "1" : "0", ParamBuilder.create().put("startmode", appInitialized ? "1" : "0").put("DPI", Integer.valueOf(DisplayUtils.getDensityDpi((Context) this))).toEscapedJson());

        if (!appInitialized) {
            boolean isSystemNotifyEnabled = NotificationUtil.from(this).areNotificationsEnabled();
            // The app-level switch counts as enabled when the stored setting parses to 0.
            boolean isAppNotifyEnabled = NumberFormatUtils.toInt(SettingPrefs.getValue(this, "notify_switch")) == 0;
            // Reports "1" only when both the system and the app permission are on, otherwise "2";
            // each permission parameter is also 1 for on and 2 for off.
            StatisticsEvents.onEvent(this, "fx_push_notify_opened",
                    (isSystemNotifyEnabled && isAppNotifyEnabled) ? "1" : "2",
                    ParamBuilder.create().put("system_permission", Integer.valueOf(isSystemNotifyEnabled ? 1 : 2))
                            .put("app_permission", Integer.valueOf(isAppNotifyEnabled ? 1 : 2)).toEscapedJson());
        }

        // Marks the launch only after the events above have used isFirstUser.
        AppLaunchTimer.markLaunched(isFirstUser);
        // Set before the uploader work below, so a later call returns early even if that work
        // throws.
        statsReported = true;
        LogwebUploader.init(AppFacade.getContext(), new LogwebUploadConfig());
        if (FAConstant.isLogwebFailureBatchUpEnabled()) {
            LogwebUploader.getInstance().uploadFailedBatch();
        }
        // The launch state is updated only for users who are not first users.
        if (!isFirstUser) {
            SplashHelper.updateLaunchState(getApplicationContext(), true);
        }
        Intent intent = getIntent();
        if (intent != null && intent.hasCategory("android.intent.category.LAUNCHER") && TextUtils.equals(intent.getAction(), "android.intent.action.MAIN")) {
            StatisticsEvents.onEvent(this, "fx_app_start_from_icon");
        }
    }

    private void proceedToInit() {
        initAndShowSplash();
    }

    private void initAndShowSplash() {
        // Statistics are reported before initialization, and also before the unsupported-device
        // check.
        reportLaunchStatistics();
        if (!appInitialized) {
            Log.d("PermissionActivity__", "执行从FxApplication后移的初始化动作");
            // Starts the APM timer only if it is not already running.
            if (!ApmDataEnum.APM_APP_START_TIME.isRunning()) {
                long currentTime = SystemClock.elapsedRealtime();
                ApmDataEnum.APM_APP_START_TIME.startTimeConsuming(currentTime - startTime);
                Log.d("Start", "Start time: " + currentTime);
            }
            initAppComponents();
            // Set after initAppComponents, so if that call throws, a later call tries
            // initialization again.
            appInitialized = true;
        }
        // Devices flagged as unsupported can only exit the app
        if (DisplayUtils.getDeviceSupportLevel() == 2) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.SplashDialogStyle)
                    .setTitle("提示")
                    .setMessage("您的手机较旧，已不再支持，请更换您的手机后再试")
                    .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exits the VM and then kills the process as a fallback.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setCancelable(false).create();
            Window window = alertDialog.getWindow();
            // The window background is replaced unless DeviceUtils reports that the dialog keeps
            // its own background.
            if (window != null && !DeviceUtils.keepsDialogBackground()) {
                window.setBackgroundDrawableResource(17170445);
            }
            alertDialog.show();
            // Returning here means the splash never starts on unsupported devices.
            return;
        }
        Log.d("PermissionActivity__", "进入闪屏页, time: " + System.currentTimeMillis());
        // Created lazily when onCreate returned before creating it.
        if (splashPresenter == null) {
            splashPresenter = new SplashProcessor(this, getIntent(), this);
        }
        splashPresenter.start();
    }

    private void initAppComponents() {
        // initAppImpl runs only when the FxApplication instance exists.
        if (FxApplication.getFxApplication() != null) {
            FxApplication.getFxApplication().initAppImpl();
        }
        WatchdogReporter.getInstance().start(3);
        BrowserInitializer.init();
        CredentialMigrator.clearLegacyCredentials(this);
        if (SessionState.isLoggedIn()) {
            // Passes a null callback, so nothing is notified when the refresh finishes.
            UserHelper.refreshIfLoggedIn((Context) this, (RoomSession.StartCallback) null);
        }
    }

    /**
     * Finishes this activity and then, on API 21 and above, calls finishAndRemoveTask on every app
     * task the ActivityManager returns.
     */
    private void exitOnPermissionDenied() {
        Log.d("PermissionActivity__", "用户拒绝授权，退出APP");
        ApmDataEnum.APM_APP_COLD_START_TIME_NEW.remove();
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.AppTask appTask : manager.getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
            }
        }
    }

    /**
     * Returns true once the intent is dispatched; the push action is checked before the
     * notify-detail URI.
     */
    private boolean handlePushIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (isPushAction(action)) {
                MessageDispatcher.dispatchPush(this, intent);
                return true;
            }
            if (isNotifyDetailUri(action, intent.getData())) {
                MessageDispatcher.dispatchNotifyDetail(this, intent);
                return true;
            }
        }
        return false;
    }

    private boolean isPushAction(String action) {
        return PUSH_VIEW_ACTION.equals(action);
    }

    private boolean isNotifyDetailUri(String action, Uri data) {
        // Needs a non-empty VIEW action, non-null data, and data whose string form starts with
        // NOTIFY_DETAIL_SCHEME.
        return !TextUtils.isEmpty(action) && "android.intent.action.VIEW".equals(action) && data != null && data.toString().startsWith(NOTIFY_DETAIL_SCHEME);
    }

    @Override
    public boolean shouldSkip() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        return isPushAction(action) || isNotifyDetailUri(action, data);
    }

    // Lets dedicated handlers take over the launch intent before the splash flow starts
    private boolean shouldRedirectLaunch() {
        // The quick-login handler is tried only when LaunchInterceptor does not take the intent.
        if (new LaunchInterceptor(this).intercept(getIntent())) {
            return true;
        }
        return new QuickLoginIntentHandler(this).handleQuickLoginIntent(getIntent());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish removes the exit transition.
        overridePendingTransition(0, 0);
        Log.d("PermissionActivity__", "Finish!!!");
    }

    @Override
    public void onSplashFinished(boolean handled) {
        StartupTimer.log("enterMainPage start");
        Bundle extras = null;
        if (getIntent() != null) {
            // Only an "extra_datas" bundle is carried over to the main screen.
            extras = getIntent().getBundleExtra("extra_datas");
        }
        Intent mainIntent = new Intent(this, MainFrameActivity.class);
        if (extras != null) {
            // The home-page action is set only when extras exist.
            mainIntent.setAction("com.zaltatro.dorvatia.ACTION_HOME_PAGE");
            mainIntent.putExtra("extra_datas", extras);
        }
        mainIntent.addFlags(67174400);
        startActivity(mainIntent);
        // The push or notify-detail dispatch happens after MainFrameActivity has been started.
        handlePushIntent(getIntent());
        finish();
        StartupTimer.log("enterMainPage end");
    }

    private final long delayMillis = 1000;
    /**
     * Bound to the looper of the thread that constructs the activity; onDestroy clears it and sets
     * it to null.
     */
    Handler handler = new Handler();

    private boolean isActivityGone() {
        // Used by every deferred entry point so dialogs and exits are not started on a finished or
        // destroyed activity.
        return isFinishing() || isDestroyed();
    }

    private void dismissDialogs() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    /**
     * Closes any open dialog and re-evaluates startup, which may show the notice again or go
     * straight to initialization.
     */
    public void onEventMainThread(PrivacyConfig.PrivacyEvent event) {
        if (isActivityGone()) {
            return;
        }
        dismissDialogs();
        checkStartupCondition();
    }

    /**
     * Exits the app by way of exitOnPermissionDenied.
     */
    public void onEventMainThread(PrivacyConfig.PrivacyMarker event) {
        if (isActivityGone()) {
            return;
        }
        exitOnPermissionDenied();
    }

    /**
     * Shows the privacy notice: the first callback proceeds to initialization and the second opens
     * the fuller privacy dialog.
     */
    Runnable permissionCheckTask = new Runnable() {
        public void run() {
            if (isActivityGone()) {
                return;
            }
            permissionDialog = PrivacyUtil.showPrivacyNoticeDialog(CheckPermissionActivity.this,
                    new Runnable() {
                        public void run() {
                            proceedToInit();
                        }
                    },
                    new Runnable() {
                        public void run() {
                            showPrivacyDialog();
                        }
                    });
        }
    };

    /**
     * In the fuller privacy dialog the first callback proceeds to initialization and the second
     * opens the privacy page with the application context.
     */
    private void showPrivacyDialog() {
        privacyDialog = PrivacyUtil.showPrivacyDialog(this,
                new Runnable() {
                    public void run() {
                        proceedToInit();
                    }
                },
                new Runnable() {
                    public void run() {
                        PrivacyUtil.openPrivacyPage(getApplicationContext());
                    }
                });
    }
}
