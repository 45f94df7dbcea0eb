/*
 * Keeps static, process-wide references to a current dialog and an ordered dialog set;
 * clearDialogs empties the set, tolerating it being null, and drops the current dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Dialog;

import java.util.LinkedHashSet;

public class DialogCache {

    private static Dialog currentDialog;
    private static LinkedHashSet<Dialog> dialogSet;

    public static Dialog getCurrentDialog() {
        return currentDialog;
    }

    public static void clearDialogs() {
        if (dialogSet != null) {
            dialogSet.clear();
        }
        currentDialog = null;
    }
}
