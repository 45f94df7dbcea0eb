/*
 * Holds an Activity, an optional root view and two flags for a helper tied to that activity.
 * onDetach and onRelease both clear the initialized flag and drop the activity reference, after
 * which isActivityGone reports true.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.view.View;

public class BaseActivityDelegate {
    protected Activity activity;
    protected boolean initialized = false;
    protected boolean finished = false;
    protected View rootView;

    public BaseActivityDelegate(Activity activity) {
        this.activity = activity;
        this.initialized = true;
    }

    public void setView(View view) {
        this.rootView = view;
    }

    public void clearView() {
        this.rootView = null;
    }

    public void onDetach() {
        this.initialized = false;
        this.activity = null;
    }

    public void onRelease() {
        this.initialized = false;
        this.activity = null;
    }

    /**
     * True when the activity was never given or has been dropped, and also while a still-held
     * activity is finishing.
     */
    public final boolean isActivityGone() {
        return this.activity == null || this.activity.isFinishing();
    }

    public Activity getActivity() {
        return this.activity;
    }
}
