package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.dynamics.DynamicsHelper;

/**
 * The dynamics helper handed out by the app provider, bound to the activity it was made for.
 */
public class DynamicsHelperDelegate implements DynamicsHelper {

    private final Activity activity;

    public DynamicsHelperDelegate(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
