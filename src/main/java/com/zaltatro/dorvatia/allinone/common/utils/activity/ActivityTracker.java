package com.zaltatro.dorvatia.allinone.common.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;

/**
 * Brings the activities that do not report themselves (those not built on BaseActivity: plugin,
 * SDK and system pages) into the page tracker: once attached to an activity's application, their
 * resumes and pauses go to the tracker like those of the app's own pages.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private boolean attached;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    private ActivityTracker() {
    }

    public synchronized void attach(Activity activity) {
        if (attached || activity == null) {
            return;
        }
        attached = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (!(a instanceof BaseActivity)) {
                    com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker.onResume(a);
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (!(a instanceof BaseActivity)) {
                    com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker.onPause(a);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
