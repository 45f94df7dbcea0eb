/*
 * Bridges the floating back button's state between the app process and the web process over
 * WebIpcClient. canShowBackButton combines the enable state, the visibility flag and the remote
 * config flag. The sync methods send enable and visibility changes to the web process when it is
 * running, or, from inside the web process, to the app's package-named process.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

public class WebProcessSwitch {
    public static boolean canShowBackButton() {
        // Inside the web process the enable state is fetched synchronously over IPC; elsewhere the
        // local static flag is read.
        if (IpcAvailability.isWebProcess()) {
            boolean disabled = !WebIpcClient.createRequest("web", "get_enable_state")
                    .send(AppContextHolder.getContext().getPackageName())
                    .getData()
                    .getBoolean("enable");
            if (disabled) {
                return false;
            }
        } else if (!FloatingBackButton.isEnabled()) {
            return false;
        }

        if (!FloatingBackButton.isAutoHide()) {
            return false;
        }

        if (!FAConstant.isBackAppFloatViewEnabled()) {
            return false;
        }

        return true;
    }

    public static void syncEnableState(boolean newState) {
        // The web process is addressed by its process name, and the main process by the package
        // name.
        if (IpcAvailability.isWebProcessRunning()) {
            WebIpcClient.createRequest("web", "update_enable_state")
                    .put("enable", newState)
                    .send("com.zaltatro.dorvatia.lite:web");
        } else if (IpcAvailability.isWebProcess()) {
            WebIpcClient.createRequest("web", "update_enable_state")
                    .put("enable", newState)
                    .send(AppContextHolder.getContext().getPackageName());
        }
    }

    public static void syncVisibleState(boolean newState) {
        if (IpcAvailability.isWebProcessRunning()) {
            WebIpcClient.createRequest("web", "update_visible_state")
                    .put("visible", newState)
                    .send("com.zaltatro.dorvatia.lite:web");
        } else if (IpcAvailability.isWebProcess()) {
            WebIpcClient.createRequest("web", "update_visible_state")
                    .put("visible", newState)
                    .send(AppContextHolder.getContext().getPackageName());
        }
    }
}
