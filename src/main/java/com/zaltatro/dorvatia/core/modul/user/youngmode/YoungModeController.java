package com.zaltatro.dorvatia.core.modul.user.youngmode;

import android.app.Activity;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Starts and stops young mode for the signed-in user: the usage timer and the monitor that feeds
 * it the app's foreground changes.
 */
public class YoungModeController {

    public static void start() {
        YoungModeTimer.getInstance().start();
        YoungModeMonitor.getInstance().start();
    }

    /** As start, then opens the young mode page of the type from the activity (none: nothing). */
    public static void startWithActivity(Activity activity, int pageType) {
        start();
        if (activity != null) {
            ApplicationController.showYoungModeLockPage(activity, pageType);
        }
    }

    public static void stop() {
        YoungModeTimer.getInstance().stop();
        YoungModeMonitor.getInstance().stop();
    }

    /** Records a young mode state that came in (1 on, else off) and starts or stops it to match. */
    public static void applyState(int state) {
        if (state == 1) {
            YoungModeStatusHelper.onYoungModeOpened();
            start();
        } else {
            YoungModeStatusHelper.onYoungModeClosed();
            stop();
        }
    }
}
