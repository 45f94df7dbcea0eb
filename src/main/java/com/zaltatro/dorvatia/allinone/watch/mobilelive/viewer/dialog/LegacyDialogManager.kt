package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog

import android.app.Dialog

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogHelper

/**
 * Forwards every call to the static DialogHelper, so all instances share one state.
 */
class LegacyDialogManager : DialogManager {
    override fun track(dialog: Dialog) {
        DialogHelper.add(dialog)
    }

    override fun untrack(dialog: Dialog) {
        DialogHelper.remove(dialog)
    }

    override fun show(dialog: Dialog?) {
        DialogHelper.hideOthers(dialog)
    }

    override fun onDismiss(dialog: Dialog?) {
        DialogHelper.showPending(dialog)
    }

    /**
     * The dialog argument is not passed on; only the pending dialog is cleared.
     */
    override fun dismissAndRemove(dialog: Dialog?) {
        DialogHelper.clearPending()
    }

    override fun cache(cacheDialog: Dialog) {
        DialogHelper.setPending(cacheDialog)
    }

    override fun getNextDialog(): Dialog? {
        return DialogHelper.getPending()
    }

    override fun clear() {
        DialogHelper.clearAll()
    }

    override fun dismissAll() {
        DialogHelper.dismissAll()
    }
}
