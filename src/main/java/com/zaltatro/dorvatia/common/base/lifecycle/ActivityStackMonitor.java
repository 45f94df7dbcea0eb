package com.zaltatro.dorvatia.common.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: how many are alive and how many are visible. The monitor is
 * active once it has been registered with the application.
 */
public class ActivityStackMonitor implements Application.ActivityLifecycleCallbacks {

    /** No activity is alive. */
    public static final int STATE_NONE = 0;
    /** Activities are alive, none visible. */
    public static final int STATE_BACKGROUND = 1;
    /** At least one activity is visible. */
    public static final int STATE_VISIBLE = 2;

    private static final ActivityStackMonitor INSTANCE = new ActivityStackMonitor();

    private boolean active;
    private int aliveCount;
    private int visibleCount;

    public static ActivityStackMonitor getInstance() {
        return INSTANCE;
    }

    /** Registers the monitor once; later calls do nothing. */
    public static synchronized void register(Application app) {
        if (app == null || INSTANCE.active) {
            return;
        }
        app.registerActivityLifecycleCallbacks(INSTANCE);
        INSTANCE.active = true;
    }

    public boolean isActive() {
        return active;
    }

    public synchronized int getVisibleState() {
        if (visibleCount > 0) {
            return STATE_VISIBLE;
        }
        return aliveCount > 0 ? STATE_BACKGROUND : STATE_NONE;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aliveCount++;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        visibleCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (visibleCount > 0) {
            visibleCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        if (aliveCount > 0) {
            aliveCount--;
        }
    }
}
