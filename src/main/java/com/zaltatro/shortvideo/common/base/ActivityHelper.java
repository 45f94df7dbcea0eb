package com.zaltatro.shortvideo.common.base;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Closing the short-video flow: once the user is sent back to the app's main page, the pages the
 * flow opened on top of the root page go away.
 */
public class ActivityHelper {

    /** Finishes the given page and every page above the root of the activity stack. */
    public static void finishActivities(Activity current) {
        List<WeakReference<Activity>> stack = AppFacade.getActivityStack();
        if (stack != null && stack.size() > 1) {
            for (WeakReference<Activity> ref : new ArrayList<>(stack.subList(1, stack.size()))) {
                Activity activity = ref != null ? ref.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }
}
