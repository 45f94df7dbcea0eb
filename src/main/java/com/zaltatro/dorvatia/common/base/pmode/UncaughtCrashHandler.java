/*
 * A process-wide uncaught exception handler that sends Java crashes to JavaCrashHandler and keeps
 * the last crash for FxPModeHintActivity. init does its work only on the first call: it remembers
 * the previous default handler, builds a JavaCrashHandler around it and installs the singleton.
 * uncaughtException forwards straight to the previous handler when a remote flag turns protection
 * off. Otherwise it records the thread and throwable and hands over. onNativeCrash is called
 * separately with a start time and counts early native crashes in SharedPreferences.
 */
package com.zaltatro.dorvatia.common.base.pmode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;

import java.lang.ref.WeakReference;

/**
 * 全局未捕获异常处理器，崩溃时交给保护模式处理
 */
public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Held weakly so that keeping the crash for a later replay does not keep a dead thread
     * reachable.
     */
    private WeakReference<Thread> crashThread;
    private Throwable crashThrowable;
    private JavaCrashHandler javaHandler;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static final UncaughtCrashHandler INSTANCE = new UncaughtCrashHandler();

    /**
     * 保证只有一个CrashHandler实例
     */
    private UncaughtCrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ，单例模式
     */
    public static UncaughtCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 异常捕获接口
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.debug("PMode", "FxUncaughtCrashHandler Uncaught exception thread is: " + thread + " e is: " + ex);
        // init sets javaHandler before it installs this instance, so when the handler is installed
        // through init this check always passes.
        if (javaHandler != null) {
            if (!RemoteConfig.isFxCrashProtectionEnable()) {
                javaHandler.passToDefaultHandler(thread, ex);
            } else {
                // Recorded before handing over, because FxPModeHintActivity may later pass this
                // thread and throwable to the previous handler.
                crashThread = new WeakReference<>(thread);
                crashThrowable = ex;
                javaHandler.handleException(thread, ex);
            }
        }
    }

    /**
     * Native Crash回调：仅在主进程、且距应用启动10s内发生的crash才会计数
     */
    public void onNativeCrash(long appStartTime) {
        if (!AppStateUtils.isMainProcess(AppContextHolder.getContext())) {
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // appStartTime is compared with elapsedRealtime, so it must come from the same clock, and
        // non-positive values skip counting. For example, a start of 5000 and a current time of
        // 12000 give 7000 ms, which is counted.
        if (currentTime > 0 && appStartTime > 0) {
            long interval = currentTime - appStartTime;
            if (interval <= 10 * 1000) {
                handleNativeCrash();
            } else {
                AppLog.debug("PMode", "FxUncaughtCrashHandler onNativeCrash, 非十秒内：" + interval);
            }
        } else {
            AppLog.debug("PMode", "FxUncaughtCrashHandler onNativeCrash return, currentTime: " + currentTime + " appStartTime: " + appStartTime);
        }
    }

    /**
     * 处理native crash
     */
    private void handleNativeCrash() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        int currentCrashCount = sp.getInt("SP_KEY_FxUncaughtCrashHandler_NATIVE_CRASH_COUNT", 0);
        currentCrashCount++;
        AppLog.debug("PMode", "FxUncaughtCrashHandler copeWithNativeCrash currentCrashCount: : " + currentCrashCount);
        boolean needKillSelf = false;
        // The third counted crash resets the stored count and asks for a kill: a stored 2 becomes
        // 3 and is saved as 0. With no top activity the reset still happens, but the process keeps
        // running.
        if (currentCrashCount >= 3) {
            currentCrashCount = 0;
            needKillSelf = true;
        }
        sp.edit().putInt("SP_KEY_FxUncaughtCrashHandler_NATIVE_CRASH_COUNT", currentCrashCount).commit();
        if (needKillSelf) {
            Activity topActivity = DorvatiaRouter.getTopActivity();
            if (topActivity != null) {
                AppLog.debug("PMode", "topActivity is not null");
                topActivity.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private boolean hasInitCrashProtection = false;
    /**
     * 向系统注册自己的UncaughtExceptionHandler
     */
    public void init(Context context) {
        if (hasInitCrashProtection) {
            return;
        }
        hasInitCrashProtection = true;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        javaHandler = new JavaCrashHandler(context, this.defaultHandler);
        // 设定自己，自定义的UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
        AppLog.debug("PMode", "FxUncaughtCrashHandler init, javaCrashHandler is: " + javaHandler);
    }

    // 获取系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public Thread getCrashThread() {
        // Returns null when nothing was recorded or when the thread has been garbage-collected.
        return crashThread == null || crashThread.get() == null ? null : crashThread.get();
    }

    public Throwable getCrashThrowable() {
        return crashThrowable;
    }
}
