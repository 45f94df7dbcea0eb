/*
 * Keeps a static set of dialogs plus one remembered pending dialog, so that other dialogs can be
 * hidden while a target shows and one of them can be brought back later. hideOthers hides every
 * showing registered dialog except the target and records each one as pending in turn, so only the
 * last hidden in set order is kept. showPending shows that dialog again and clears it. Hidden
 * dialogs stay registered, and pending is kept separate from the set, so clearing or removing
 * entries does not affect it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Dialog;

import java.util.LinkedHashSet;
import java.util.Set;

public class DialogVisibilityHelper {
    private static DialogVisibilityHelper instance;
    private static LinkedHashSet<Dialog> dialogs;
    private static Dialog pendingDialog;

    private static void init() {
        if (instance == null) {
            instance = new DialogVisibilityHelper();
        }
        if (dialogs == null) {
            dialogs = new LinkedHashSet<>();
        }
    }

    public static void add(Dialog dialog) {
        init();
        dialogs.add(dialog);
    }

    // Hides every showing dialog except the target and remembers the last hidden one
    public static void hideOthers(Dialog target) {
        Set<Dialog> dialogList = getDialogs();
        for (Dialog dialog : dialogList) {
            // Compares by identity. With A, B and C all showing and target B, A is hidden and then
            // C, leaving C pending while A stays hidden.
            if (dialog.isShowing() && dialog != target) {
                dialog.hide();
                updatePending(dialog);
            }
        }
    }

    // Shows the remembered dialog again unless it is the target itself
    public static void showPending(Dialog target) {
        Dialog dialog = getPending();
        // If the pending dialog is the target, it is neither shown nor cleared.
        if (dialog != null && target != dialog) {
            dialog.show();
            updatePending(null);
        }
    }

    private static Set<Dialog> getDialogs() {
        init();
        return dialogs;
    }

    private static void updatePending(Dialog dialog) {
        init();
        pendingDialog = dialog;
    }

    public static void setPending(Dialog dialog) {
        init();
        pendingDialog = dialog;
    }

    public static void clearPending() {
        init();
        pendingDialog = null;
    }

    public static Dialog getPending() {
        // Reads the field directly without init, so it is null until a dialog has been hidden or
        // set.
        return pendingDialog;
    }

    public static void remove(Dialog dialog) {
        if (dialogs != null) {
            dialogs.remove(dialog);
        }
    }

    /**
     * Drops the pending dialog without showing it again.
     */
    public static void clearAll() {
        if (dialogs != null) {
            dialogs.clear();
        }
        pendingDialog = null;
    }

    public static void dismissAll() {
        if (dialogs != null) {
            // Dismissed dialogs stay in the set, and the pending dialog is kept.
            for (Dialog temp : dialogs) {
                if (temp != null && temp.isShowing()) {
                    temp.dismiss();
                }
            }
        }
    }

}
