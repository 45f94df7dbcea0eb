package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The live room's older dialog bookkeeping, shared by the whole process: the dialogs the room
 * tracks, the dialogs a shown dialog has hidden (they come back when it closes), and one pending
 * dialog that shows when the current one closes.
 */
public class DialogHelper {
    private static final LinkedHashSet<Dialog> dialogs = new LinkedHashSet<>();
    private static final Map<Dialog, List<Dialog>> hiddenBy = new HashMap<>();
    private static Dialog pending;

    public static void add(Dialog dialog) {
        if (dialog != null) {
            dialogs.add(dialog);
        }
    }

    public static void remove(Dialog dialog) {
        dialogs.remove(dialog);
        hiddenBy.remove(dialog);
    }

    /** The dialog is about to show: every other tracked dialog on screen is hidden until it closes. */
    public static void hideOthers(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        List<Dialog> hidden = new ArrayList<>();
        for (Dialog other : dialogs) {
            if (other != dialog && other.isShowing()) {
                other.hide();
                hidden.add(other);
            }
        }
        if (!hidden.isEmpty()) {
            hiddenBy.put(dialog, hidden);
        }
    }

    /**
     * The dialog has closed: the dialogs it hid show again, then the pending dialog, if any, shows
     * and stops being pending.
     */
    public static void showPending(Dialog dialog) {
        List<Dialog> hidden = hiddenBy.remove(dialog);
        if (hidden != null) {
            for (Dialog other : hidden) {
                if (dialogs.contains(other)) {
                    other.show();
                }
            }
        }
        if (pending != null && pending != dialog) {
            Dialog next = pending;
            pending = null;
            next.show();
        }
    }

    public static void setPending(Dialog dialog) {
        pending = dialog;
    }

    public static Dialog getPending() {
        return pending;
    }

    public static void clearPending() {
        pending = null;
    }

    /** Forgets every dialog without closing any. */
    public static void clearAll() {
        dialogs.clear();
        hiddenBy.clear();
        pending = null;
    }

    /** Closes every tracked dialog, then forgets them all. */
    public static void dismissAll() {
        List<Dialog> all = new ArrayList<>(dialogs);
        clearAll();
        for (Dialog dialog : all) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
