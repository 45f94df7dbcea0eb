package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

/**
 * A dialog fragment shown as a FABottomSheetDialog at the bottom of the screen; it can be dragged
 * down to close when isDraggable says so. getBehavior gives the sheet's behavior once the dialog
 * exists.
 */
public class FABottomSheetDialogFragment extends BaseDesignDialogFragment {

    /** Whether a downward drag closes the sheet. */
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FABottomSheetDialog dialog = new FABottomSheetDialog(getContext(), getTheme());
        dialog.setDragEnabled(isDraggable());
        return dialog;
    }

    /** The sheet's behavior, or null while the dialog is not created. */
    public FABottomSheetBehavior getBehavior() {
        Dialog dialog = getDialog();
        if (dialog instanceof FABottomSheetDialog) {
            return ((FABottomSheetDialog) dialog).getBehavior();
        }
        return null;
    }
}
