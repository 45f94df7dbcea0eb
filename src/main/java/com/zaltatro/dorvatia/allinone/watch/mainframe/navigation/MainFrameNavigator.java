package com.zaltatro.dorvatia.allinone.watch.mainframe.navigation;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Trims the task's activity stack back to a page of the main frame.
 */
public class MainFrameNavigator {

    /**
     * Finishes every activity above the newest one whose class simple name is
     * {@code activityName}; that one stays. Without such an activity in the stack nothing is
     * finished. The stack runs oldest first, newest last.
     */
    public static void clearStackTo(String activityName) {
        List<WeakReference<Activity>> stack = DorvatiaRouter.getActivityStack();
        if (stack == null || stack.isEmpty() || activityName == null) {
            return;
        }
        int target = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && activityName.equals(activity.getClass().getSimpleName())) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        for (int i = stack.size() - 1; i > target; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
