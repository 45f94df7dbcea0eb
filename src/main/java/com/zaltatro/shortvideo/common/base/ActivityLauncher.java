package com.zaltatro.shortvideo.common.base;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.route.RouteRegistry;

/**
 * Reopens the video edit page after an unfinished session was saved as a draft, so that the
 * user goes on editing it (the current session of SessionManager).
 */
public class ActivityLauncher {

    /** Returns false when the activity is gone or no edit page is registered. */
    public static boolean launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String className = RouteRegistry.getActivityClassName(EditPageLauncher.ROUTE_VIDEO_EDIT);
        if (className == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        activity.startActivity(intent);
        return true;
    }
}
