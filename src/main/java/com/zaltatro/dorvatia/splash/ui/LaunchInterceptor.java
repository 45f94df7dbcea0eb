package com.zaltatro.dorvatia.splash.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Stops launches the splash flow must not handle: a launcher tap that only brought the running
 * task to the front, and an intent whose extras cannot be read.
 */
public class LaunchInterceptor {

    private final Activity activity;

    public LaunchInterceptor(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when the launch was taken over here; the activity is then finished
     */
    public boolean intercept(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && !activity.isTaskRoot()) {
            activity.finish();
            return true;
        }
        try {
            // Unparcels the extras, which throws for a malformed bundle.
            intent.hasExtra("extra_datas");
        } catch (RuntimeException e) {
            activity.finish();
            return true;
        }
        return false;
    }
}
