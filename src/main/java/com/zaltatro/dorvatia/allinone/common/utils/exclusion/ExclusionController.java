package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.app.Dialog;

/**
 * Ties one dialog to ExclusionManager: while attached the dialog is a registered participant;
 * when another exclusive UI intercepts it, the dialog is closed and leaves the manager.
 */
public class ExclusionController {

    private Dialog dialog;

    public ExclusionController(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Registers the dialog with ExclusionManager (it becomes the controlled dialog). */
    public void attach(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        this.dialog = dialog;
        ExclusionManager.getInstance().register(dialog);
    }

    /** The dialog was dismissed: it leaves ExclusionManager. */
    public void onDismiss() {
        if (dialog != null) {
            ExclusionManager.getInstance().unregister(dialog);
        }
    }

    /** Another exclusive UI takes over: the dialog closes and leaves ExclusionManager. */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ExclusionManager.getInstance().unregister(dialog);
    }
}
