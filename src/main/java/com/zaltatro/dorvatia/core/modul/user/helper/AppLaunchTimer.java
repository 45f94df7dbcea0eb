/*
 * Keeps app start and play-time statistics in static fields shared under one lock. A start is
 * recorded, with an app_start event, by reportAppStart, or by onPause when no start is pending.
 * onResume then schedules message 1001 for 30 seconds later, and the main-thread handler turns
 * that message into reportPlayTime only if the app is not in the foreground. reportPlayTime sends
 * the time since the recorded start as app_play_time and clears the start. An onPause that arrives
 * before the 30 seconds pass cancels the pending 1001, so the session continues.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.common.base.lifecycle.ActivityStackMonitor;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

/**
 * 记录App启动时间,播放时长统计
 */
public class AppLaunchTimer {
    private static boolean inForeground;
    private static long activeTime;
    private static long pauseTime;
    private static long resumeTime;
    /**
     * Holds 0 when no start is pending. onResume, onPause and the handler all use that 0 to decide
     * whether a session is open.
     */
    private static long appStartTime;
    private static final Object lock = String.valueOf(1);
    /**
     * Handler on the main looper. dispatchMessage is overridden so the play-time check runs before
     * normal dispatch, and it is skipped entirely while the application context is null.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (ApplicationController.getContext() == null) return;
            // Message 1001 reports play time only when isReportAllowed is true, meaning the app is
            // not in the foreground, and only when a start is still pending.
            if (msg.what == 1001 && isReportAllowed(ApplicationController.getContext())) {
                if (appStartTime != 0) {
                    reportPlayTime(ApplicationController.getContext());
                }
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Overwrites any pending start with the current time and sends app_start. The time is also the
     * event value, and buildStatsParams supplies the extra field.
     */
    public static void reportAppStart() {
        synchronized (lock) {
            appStartTime = DisplayUtils.getCurrentTime();
            StatisticsEvents.onEvent(ApplicationController.getContext(),
                    "app_start",
                    String.valueOf(appStartTime), buildStatsParams());
        }
    }

    /**
     * Stores the current elapsedRealtime as activeTime together with the foreground flag.
     */
    public static void onForegroundChanged(boolean inForeground) {
        AppLaunchTimer.activeTime = SystemClock.elapsedRealtime();
        AppLaunchTimer.inForeground = inForeground;
    }

    public static void touchClock() {
        SystemClock.elapsedRealtime();
    }

    /**
     * Returns true only on the first call for the stored preferences, then stores false. For
     * example, the first call returns true and every later call returns false.
     */
    public static boolean checkFirstActive(Context context) {
        boolean firstActive = SpUtils.get(context, "key.first.active", true);
        if (firstActive)
            SpUtils.put(context, "key.first.active", false);
        return firstActive;
    }

    /**
     * Does nothing until the application reports that it has been created.
     */
    public static void reportPlayTime(Context context) {

        if (!FxApplication.getAppImpl().isCreated()) {
            return;
        }

        synchronized (lock) {
            // Drops any pending 1001 so the same session cannot be reported twice.
            if (mainHandler.hasMessages(1001)) {
                mainHandler.removeMessages(1001);
            }

            // Copies the start, computes the elapsed time and clears the start under the lock.
            // Example: a start of 1000 and a current time of 61000 give 60000, sent as the string
            // "60000".
            long startTime = appStartTime;
            long time = DisplayUtils.getCurrentTime() - startTime;
            appStartTime = 0;

            // A negative difference, where the clock is earlier than the recorded start, sends
            // nothing. The start is still cleared.
            if (time >= 0) {
                StatisticsEvents.onEvent(context, "app_play_time", time + "");
            }
        }
    }

    /**
     * Schedules the delayed check only while a start is pending, so after reportPlayTime has
     * cleared it nothing further is scheduled.
     */
    public static void onResume() {

        if (!FxApplication.getAppImpl().isCreated()) return;

        if (appStartTime != 0) {
            //超30s未回到app，认为进入后台
            mainHandler.sendEmptyMessageDelayed(1001, 30 * 1000);
        }

        // pauseTime and resumeTime alternate. This call sets pauseTime only when it is 0 and
        // resets resumeTime. onPause later sets resumeTime and zeroes pauseTime.
        if (pauseTime == 0) {
            pauseTime = SystemClock.elapsedRealtime();
            resumeTime = 0;
        }
    }

    /**
     * Returns early until the application is created, like onResume and reportPlayTime.
     */
    public static void onPause() {

        if (!FxApplication.getAppImpl().isCreated()) {
            return;
        }

        synchronized (lock) {
            // Cancelling here means a delayed check from onResume never fires once onPause follows
            // within 30 seconds.
            if (mainHandler.hasMessages(1001)) {
                mainHandler.removeMessages(1001);
            }

            // Opens a new session only when none is pending. An earlier start stays in place, so
            // play time counts from it.
            if (appStartTime == 0) {

                appStartTime = DisplayUtils.getCurrentTime();
                StatisticsEvents.onEvent(ApplicationController.getContext(),
                        "app_start",
                        String.valueOf(appStartTime), buildStatsParams());
            }

            // Completes the pair begun in onResume, only when pauseTime was set and resumeTime is
            // still 0.
            if (pauseTime > 0 && resumeTime == 0) {
                resumeTime = SystemClock.elapsedRealtime();
                pauseTime = 0;
            }
        }
    }

    /**
     * Builds a comma-separated string: red-point state, activity state, and login flag. Example:
     * red-point state 2, active with visible state 1, logged in gives "2,1,1". The same state
     * while not active gives "2,-1,1".
     */
    public static String buildStatsParams() {
        int visibleState = ActivityStackMonitor.getInstance().getVisibleState();
        // When the monitor reports not active, the visible state is replaced by -1.
        int activeState = !ActivityStackMonitor.getInstance().isActive() ? -1 : visibleState;
        return String.valueOf(FAConstant.getAppRedPointState()) + "," + activeState
                + "," + (SessionState.isLoggedIn() ? "1" : "0");
    }

    /**
     * Called once the launch statistics are sent: this start is counted as the app start. On the
     * first active start the launch state is written as not launched, so the splash waits for
     * the next start.
     */
    public static void markLaunched(boolean firstLaunch) {
        reportAppStart();
        if (firstLaunch) {
            SplashHelper.updateLaunchState(ApplicationController.getContext(), false);
        }
    }

    /** The UI went to the background (TRIM_MEMORY_UI_HIDDEN). */
    public static void onUiHidden() {
        onForegroundChanged(false);
    }

    /**
     * The main frame is gone: the delayed background check (1001) is dropped, so it cannot report
     * after the UI that scheduled it.
     */
    public static void unregister(Context context) {
        mainHandler.removeMessages(1001);
    }

    /** Forgets the recorded start, pause, resume and active times. */
    public static void clear() {
        synchronized (lock) {
            appStartTime = 0;
            pauseTime = 0;
            resumeTime = 0;
            activeTime = 0;
        }
    }

    /**
     * The context argument is not read; the result depends only on the foreground tracker.
     */
    public static boolean isReportAllowed(Context context) {
        return !ForegroundTracker.getInstance().isForeground();
    }
}
