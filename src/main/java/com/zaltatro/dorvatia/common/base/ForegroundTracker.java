/*
 * Counts started activities across the whole application to tell whether it is in the foreground,
 * and posts a ForegroundEvent on EventBus2 when that state flips. register must be called with the
 * Application to create the shared instance and hook it into lifecycle callbacks. Only the started
 * and stopped callbacks change state.
 */
package com.zaltatro.dorvatia.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created by register; getInstance returns null until register has run.
     */
    private static volatile ForegroundTracker instance;

    /*
     * Number of started activities; the app is in the foreground while it is above zero.
     */
    private int startedCount = 0;

    public static void register(Application app) {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        // The instance is created even when app is null, so getInstance is non-null, but it is not
        // registered and its count stays at zero.
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before incrementing so only the 0 to 1 transition posts; opening a second
        // activity while one is already started posts nothing.
        boolean changeState = !isForeground();

        startedCount++;

        if (changeState) {
            AppLog.debug("Foreground", "后台切前台");
            // The event is built with false on entering the foreground and with true on leaving
            // it.
            EventBus2.getDefault().post(new ForegroundEvent(false));
        }

        AppLog.debug("Foreground", "start " + startedCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean changeState = isForeground();

        startedCount--;

        // Posts only on the 1 to 0 transition; when switching activities the new one starts before
        // the old one stops, so the count stays above zero and no event is sent.
        if (changeState && !isForeground()) {
            AppLog.debug("Foreground", "前台切后台");
            EventBus2.getDefault().post(new ForegroundEvent(true));
        }

        AppLog.debug("Foreground", "stop " + startedCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
