/*
 * Counts live, non-finishing instances of one activity class in the application's activity stack
 * and reports whether a limit has been reached.
 */
package com.zaltatro.dorvatia.shortvideo.player.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.lang.ref.WeakReference;

public class ActivityCounter {

    /**
     * 判断未结束的 targetActivity 实例数是否已达到 maxCount
     */
    public static boolean hasEnoughActivities(Class targetActivity, int maxCount) {
        // A limit of zero or below gives false, though zero instances would meet it.
        if (maxCount <= 0) {
            return false;
        }
        int count = 0;
        for (WeakReference<Activity> activityWeakReference : ApplicationController.getActivityStack()) {
            if (activityWeakReference == null) {
                continue;
            }
            final Activity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            // Classes match by exact name, so subclasses don't count.
            if (TextUtils.equals(activity.getClass().getName(), targetActivity.getName())) {
                count++;
                // Stops at the limit: with maxCount 2, the second match returns true without
                // scanning the rest.
                if (count >= maxCount) {
                    return true;
                }
            }
        }
        return false;
    }

}
