package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.presenter;

import android.app.Activity;

/**
 * A presenter of the offline room page, bound to the room's activity.
 */
public abstract class BaseOfflinePresenter {

    private final Activity activity;

    public BaseOfflinePresenter(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Whether the activity is gone or finishing: results then are dropped. */
    public boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
