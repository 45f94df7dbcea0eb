/*
 * Adapts the DialogManager contract to DialogVisibilityHelper's pending-dialog calls. show passes
 * the dialog to hideOthers, cache stores it with setPending, and getNextDialog reads it back with
 * getPending. onDismiss hands the dismissed dialog to showPending.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog

import android.app.Dialog

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogVisibilityHelper

/**
 * Forwards every call to the static DialogVisibilityHelper, so all instances share one state.
 */
class LegacyDialogManager : DialogManager {
    override fun track(dialog: Dialog) {
        DialogVisibilityHelper.add(dialog)
    }

    override fun untrack(dialog: Dialog) {
        DialogVisibilityHelper.remove(dialog)
    }

    override fun show(dialog: Dialog?) {
        DialogVisibilityHelper.hideOthers(dialog)
    }

    override fun onDismiss(dialog: Dialog?) {
        DialogVisibilityHelper.showPending(dialog)
    }

    override fun dismissAndRemove(dialog: Dialog?) {
        DialogVisibilityHelper.clearPending()
    }

    /**
     * Every instance forwards to the same static helper, so a dialog cached through one instance
     * is returned by getNextDialog on any other.
     */
    override fun cache(cacheDialog: Dialog) {
        DialogVisibilityHelper.setPending(cacheDialog)
    }

    override fun getNextDialog(): Dialog? {
        return DialogVisibilityHelper.getPending()
    }

    override fun clear() {
        DialogVisibilityHelper.clearAll()
    }

    override fun dismissAll() {
        DialogVisibilityHelper.dismissAll()
    }
}
