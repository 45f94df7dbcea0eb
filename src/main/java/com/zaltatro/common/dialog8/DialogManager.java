/*
 * Tracks showing dialogs through weak references, so they can all be closed at once without
 * keeping them alive. Callers register with addDialog and unregister with removeDialog. dismissAll
 * gathers the entries whose dialog still exists and is showing, dismisses them, and empties the
 * set.
 */
package com.zaltatro.common.dialog8;

import android.app.Dialog;

import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 记录正在显示的对话框，便于统一关闭
 */
public class DialogManager {
    /**
     * WeakReference does not override equals, so removeDialog removes only the exact reference
     * object passed to addDialog; a new reference to the same dialog does not match.
     */
    private HashSet<WeakReference<Dialog>> displayingDialogs = new HashSet<>();

    private final boolean enabled ;

    private static DialogManager instance;

    public DialogManager() {
        enabled = true;
    }

    public static DialogManager getInstance() {
        // Created on the first call. The public constructor still allows other instances, each
        // with its own set.
        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    public void addDialog(WeakReference<Dialog> dialogWeakReference) {
        displayingDialogs.add(dialogWeakReference);
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("burone", "mDisplayInstances.size after show() = " + displayingDialogs.size());
        }
    }

    public void removeDialog(WeakReference<Dialog> dialogWeakReference) {
        displayingDialogs.remove(dialogWeakReference);
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("burone", "mDisplayInstances.size after dismiss() = " + displayingDialogs.size());
        }
    }

    private final List<Dialog> getShowingDialogs() {
        if (displayingDialogs.size() == 0) {
            // An empty set returns null rather than an empty list, and dismissAll checks for that.
            return null;

        }
        List<Dialog> dialogList = new ArrayList<>();
        for (WeakReference<Dialog> dialogWeakReference : displayingDialogs) {
            if (dialogWeakReference == null) {
                continue;
            }
            Dialog dialog = dialogWeakReference.get();
            if (dialog != null && dialog.isShowing()) {
                dialogList.add(dialog);
            }
        }

        return dialogList;
    }

    public final void dismissAll() {
        List<Dialog> dialogList = getShowingDialogs();
        if (dialogList == null) {
            return;
        }
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("burone", "The count of dialogs that need to dismiss = " + dialogList.size());
        }
        // The loop runs over a separate list, so a dismiss() that calls removeDialog does not
        // change the collection being iterated.
        for (Dialog dialog : dialogList) {
            dialog.dismiss();
        }
        // Clears every entry, including cleared references and dialogs that were not showing.
        displayingDialogs.clear();
    }

}
