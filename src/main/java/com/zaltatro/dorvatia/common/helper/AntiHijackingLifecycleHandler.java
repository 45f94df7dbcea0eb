/*
 * Counts activity lifecycle events for the whole process and shows a toast when the last started
 * activity stops while it is on a whitelist. Every callback logs the activity's simple class name.
 * Only the start, stop, resume and pause callbacks change a counter. onActivityStopped compares
 * the start and stop counts through isAllStopped. The whitelist starts with three login-screen
 * names, and addWhitelist returns this so that more names can be chained on.
 */
package com.zaltatro.dorvatia.common.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AntiHijackingLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * The counters are static, so every instance shares them, and they are never reset. Equal
     * start and stop counts mean no activity is currently started: with three starts and two stops
     * one activity is visible, and the next stop makes both counts 3.
     */
    private static int startedCount;
    private static int stoppedCount;
    private static int resumedCount;
    private static int pausedCount;

    /**
     * Holds simple class names, matched against getSimpleName(), so two activities with the same
     * simple name in different packages both match.
     */
    private List<String> whitelist = new ArrayList<>();
    private String toastMessage;
    private String tag = "AntiHijackingLifecycleHandler";

    public AntiHijackingLifecycleHandler(String toastMessage) {
        this.toastMessage = toastMessage;
        addWhitelist("LoginDialogActivity", "LoginMainGuideActivity", "LoginActivity");
    }

    public AntiHijackingLifecycleHandler addWhitelist(String... activities) {
        Collections.addAll(whitelist, activities);
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppLog.debug(tag, "onActivityCreated: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLog.debug(tag, "onActivityDestroyed: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
        AppLog.debug(tag, "onActivityResumed: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
        AppLog.debug(tag, "onActivityPaused: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AppLog.debug(tag, "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        AppLog.debug(tag, "onActivityStarted: started = " + startedCount + ", activity = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        AppLog.debug(tag, "onActivityStopped: stopped = " + stoppedCount + ", activity = " + activity.getClass().getSimpleName());
        // The stop count is raised before this check, so the activity being stopped is already
        // counted when the two counts are compared.
        if (isAllStopped()) {
            if (whitelist.contains(activity.getClass().getSimpleName())) {
                FxToast.show(activity, toastMessage, 0, 1);
            }
        }
    }

    /**
     * Static, and answered from the shared counters, so it can be called without an instance.
     */
    public static boolean isAllStopped() {
        return startedCount == stoppedCount;
    }
}
