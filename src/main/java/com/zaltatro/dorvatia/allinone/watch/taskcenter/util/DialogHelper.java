package com.zaltatro.dorvatia.allinone.watch.taskcenter.util;

import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Closes the dialogs of the task center and the room's reward pages: a null or hidden dialog is
 * left alone, and a dialog whose window is already gone (its activity finished) is only logged.
 */
public class DialogHelper {

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error("DialogHelper", "dismiss failed: " + e.getMessage());
        }
    }
}
