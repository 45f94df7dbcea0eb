package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;

/**
 * Base of the design dialogs shown as fragments: when shown, the window dims what lies behind it
 * only if shouldDimBackground says so, and in a full-screen live room it stays full screen so the
 * status bar does not come back.
 */
public class BaseDesignDialog extends BaseFoldableDialogFragment {

    /** Whether the content behind the dialog is dimmed. */
    protected boolean shouldDimBackground() {
        return false;
    }

    /** Whether the live room below the dialog shows the status bar (is not full screen). */
    protected boolean isNotLiveRoomFullscreen() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        if (shouldDimBackground()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (!isNotLiveRoomFullscreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
