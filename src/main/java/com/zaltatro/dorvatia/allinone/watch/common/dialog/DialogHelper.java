package com.zaltatro.dorvatia.allinone.watch.common.dialog;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Opens the free-data service from the mobile-data prompt ({@link ConfirmDialog}).
 */
public class DialogHelper {

    public interface ResultListener {
        /** Whether the free-data service page was opened. */
        void onResult(boolean opened);
    }

    /**
     * Opens the free-data service page for the activity. When the service is not supported the page
     * stays closed; with notifyUnsupported the user is told so. The listener, if any, gets whether
     * the page was opened.
     */
    public static void show(Activity activity, boolean notifyUnsupported, ResultListener listener) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }
        boolean supported = AppConfig.isFlowFreeSupported();
        if (supported || notifyUnsupported) {
            // openFlowFree shows the "not supported" toast itself when the service is missing.
            ApplicationController.openFlowFree(activity);
        }
        if (listener != null) {
            listener.onResult(supported);
        }
    }
}
