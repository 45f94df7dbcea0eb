/*
 * Decides, for each uncaught Java exception in the main process, whether the app keeps running in
 * protect mode or the exception goes to the previous default handler. A crash count kept in
 * default SharedPreferences rises on every crash. From the fourth crash on, the hint is posted
 * once to the main looper and a CrashAction chosen by thread runs. On the main thread that action
 * re-enters Looper.loop so messages keep being processed; on other threads it only counts and
 * reports. CrashLoopCounter limits how long re-looping goes on.
 */
package com.zaltatro.dorvatia.common.base.pmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicInteger;

public class JavaCrashHandler {

    private final Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private final ProtectModeNotifier notifier;

    private final CrashLoopCounter loopCounter;

    /**
     * Lets the hint be posted at most once per instance; it is checked and set under hintLock.
     */
    private volatile boolean hintShown = false;

    /**
     * Set on the main thread after the notifier runs; from then on ChildThreadCrashAction stops
     * forwarding child-thread crashes to the default handler.
     */
    private volatile boolean protectModeActive = false;

    private final Object countLock = new Object();

    private final Object hintLock = new Object();

    JavaCrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
        this.notifier = ProtectModeNotifier.create(context);
        this.loopCounter =  new CrashLoopCounter();
    }

    void handleException(Thread thread, Throwable ex) {
        AppLog.debug("PMode", "enter FxJavaCrashHandler copeWithException");
        if (AppStateUtils.isMainProcess(AppContextHolder.getContext())) {
            AppLog.debug("PMode", "enter FxJavaCrashHandler copeWithException mainProcess");

            try {
                int currentCrashCount;
                // The read, increment and commit run under countLock so threads crashing together
                // get distinct counts. commit writes synchronously, so the count is stored even if
                // the process dies right after.
                synchronized (countLock) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
                    currentCrashCount = sp.getInt("SP_KEY_FxCrashHandler_CRASH_COUNT", 0);
                    currentCrashCount++;
                    sp.edit().putInt("SP_KEY_FxCrashHandler_CRASH_COUNT", currentCrashCount).commit();
                }
                // The count is never lowered in this class, so with a stored 3 the next crash
                // makes it 4 and enters protect mode, and so does every later crash.
                if (currentCrashCount > 3) {
                    AppLog.debug("PMode", "FxJavaCrashHandler crash count > 3");
                    synchronized (hintLock) {
                        if (!hintShown) {
                            hintShown = true;
                            AppLog.debug("PMode", "FxJavaCrashHandler postToShowHint");
                            postShowHint();
                        }
                    }
                    CrashAction action;
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        action = new MainThreadCrashAction();
                    } else {
                        action = new ChildThreadCrashAction();
                    }
                    // For a main-thread crash handleCrash returns only once re-looping stops, and
                    // the next call then passes the crash to the default handler.
                    action.handleCrash(thread, ex);
                    // 没成功，或者不应该进入保护模式
                    passToDefaultHandlerIfMain(thread, ex);
                } else {
                    AppLog.debug("PMode", "FxJavaCrashHandler crash count < 3");
                    passToDefaultHandler(thread, ex);
                }
            } catch (Exception e) {
                // 忽略处理过程中的异常
            }
        } else {
            AppLog.debug("PMode", "enter FxJavaCrashHandler copeWithException child process");
            passToDefaultHandler(thread, ex);
        }
    }

    /**
     * Does nothing when there was no previous default handler.
     */
    public void passToDefaultHandler(Thread thread, Throwable ex) {
        if (this.defaultHandler != null) {
            AppLog.debug("PMode", "enter FxJavaCrashHandler passToDefaultHandler");
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Putting the hint at the front of the queue makes it the first message run when a crashed
     * main thread resumes its loop inside MainThreadCrashAction.
     */
    private void postShowHint() {
        Runnable showHint = new Runnable() {
            @Override
            public void run() {
                notifier.notifyProtectMode();
                protectModeActive = true;
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        //插队到消息队列头部
        mainHandler.postAtFrontOfQueue(showHint);
    }

    /**
     * Forwards when the crashing thread is the main thread, or when there have been more than
     * three rises and the three-minute window has passed.
     */
    private void passToDefaultHandlerIfMain(Thread thread, Throwable ex) {
        if (thread == Looper.getMainLooper().getThread() || loopCounter.isCrashingTooOften()) {
            passToDefaultHandler(thread, ex);
        }
    }

    private void reportCatchedException(String subReason, Thread thread, Throwable ex){
        CrashReport.postCatchedException(new Exception(subReason, ex), thread);
    }

    /**
     * Sends one rate event with four values: whether the crash was on the main thread, a display
     * state value, whether the app is in the foreground, and the exception text.
     */
    private void reportExceptionRate(Thread thread, Throwable ex) {
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.startRate(false);
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.addParams("realtime1", thread == Looper.getMainLooper().getThread() ? "1" : "0");
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.addParams("realtime2", DisplayUtils.getStateValue() + "");
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.addParams("realtime3", ApplicationController.isForeground() ? "1" : "0");
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.addParams("realtime4", ex != null ? ex.toString() : "");
        ApmDataEnum.APM_PROTECT_MODE_EXCEPTION_RATE.end();
    }

    private class MainThreadCrashAction implements CrashAction {

        @Override
        public void handleCrash(Thread thread, Throwable ex) {
            AppLog.debug("PMode", "main thread, try re-loop First-Time");
            reportCatchedException("ActivateProtectModeException", thread, ex);
            reportExceptionRate(thread, ex);
            // Each pass resumes the main looper. An exception escaping the loop is reported, and
            // the next pass asks the counter again. The loop ends when there is no looper, when
            // the counter refuses, or when Looper.loop returns normally.
            while(true) {
                Looper looper = Looper.myLooper();
                if (looper != null && loopCounter.shouldRise()) {
                    try {
                        AppLog.debug("PMode", "start re-loop, rise = " + loopCounter.getCrashCount());
                        Looper.loop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        AppLog.debug("PMode", "snow-mode throw an ex, re-loop Again");
                        reportCatchedException("MainThreadProtectModeException", thread, e);
                        reportExceptionRate(thread, e);
                        continue;
                    }
                }
                break;
            }
            AppLog.debug("PMode", "snow-mode crash many times, abandon rising");
        }
    }

    private class ChildThreadCrashAction implements CrashAction {

        @Override
        public void handleCrash(Thread thread, Throwable ex) {
            loopCounter.shouldRise(); //子线程没有Loop，所以这里只是计数
            AppLog.debug("PMode", "not the main thread, let it go destroy, rise = " + loopCounter.getCrashCount());
            if (protectModeActive) { //如果此前就进入了保护模式，则后续的子线程crash捕获后不再通回给系统
                reportCatchedException("ChildThreadProtectModeException", thread, ex);
                reportExceptionRate(thread, ex);
            } else {
                passToDefaultHandler(thread, ex);
            }
        }
    }

    private interface CrashAction {
        void handleCrash(Thread thread, Throwable ex);
    }


    /**
     * Counts rises and times them from the first one with elapsedRealtime, so changes to the wall
     * clock do not move the window.
     */
    private static class CrashLoopCounter {

        private final AtomicInteger crashCount;

        private volatile Long firstCrashTime;

        CrashLoopCounter() {
            crashCount = new AtomicInteger(0);
            firstCrashTime = null;
        }

        /**
         * getAndAdd returns the old count, so the first three calls (old counts 0, 1 and 2) return
         * true at any time. The fourth and later calls return true only within three minutes of
         * the first call.
         */
        public boolean shouldRise() {
            if (firstCrashTime == null) {
                firstCrashTime = SystemClock.elapsedRealtime();
            }

            return crashCount.getAndAdd(1) < 3 ||
                    isWithinWindow();

        }

        public boolean isCrashingTooOften() {
            return crashCount.get() > 3 && !isWithinWindow();
        }

        /**
         * A null firstCrashTime makes the unboxing throw; the catch then treats the window as
         * passed.
         */
        private boolean isWithinWindow() {
            try {
                //时间窗口：3分钟内
                return (SystemClock.elapsedRealtime() - firstCrashTime) < 3 * 60 * 1000;
            } catch (Exception e) {
                return false;
            }
        }

        public int getCrashCount() {
            return crashCount.get();
        }
    }
}
