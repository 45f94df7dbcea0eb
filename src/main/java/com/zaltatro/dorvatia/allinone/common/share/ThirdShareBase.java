package com.zaltatro.dorvatia.allinone.common.share;

import android.app.Activity;

/**
 * Share templates bound to the activity the share runs in.
 */
public abstract class ThirdShareBase extends ThirdShareTemplates {

    private final Activity hostActivity;

    public ThirdShareBase(Activity activity) {
        this.hostActivity = activity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }
}
