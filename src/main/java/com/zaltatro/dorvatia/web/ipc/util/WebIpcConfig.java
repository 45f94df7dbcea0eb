/*
 * Passes process checks on to IpcAvailability and builds the reason text for the other process.
 */
package com.zaltatro.dorvatia.web.ipc.util;

import android.app.Application;

/**
 * web ipc的开关与进程判断
 */
public class WebIpcConfig {

    public static boolean isWebProcess() {
        return IpcAvailability.isWebProcess();
    }

    public static boolean isIpcEnabled() {
        return IpcAvailability.isIpcEnabled();
    }

    /**
     * 对方进程不可用的原因，回给H5
     */
    public static String getUnavailableReason(Application application) {
        if (!isIpcEnabled()) {
            return "web ipc disabled";
        }
        // The first matching check wins: in the web process the peer is the main process, and
        // elsewhere a null application skips the running check and ends at "web process not
        // connected".
        if (isWebProcess()) {
            return "main process not connected";
        }
        if (application != null && !IpcAvailability.isWebProcessRunning()) {
            return "web process not running";
        }
        return "web process not connected";
    }
}
