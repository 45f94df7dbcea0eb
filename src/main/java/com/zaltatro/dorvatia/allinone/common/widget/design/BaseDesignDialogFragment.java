package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;

/**
 * Base of the design dialog fragments: when shown, the window takes the size of getDialogWidth and
 * getDialogHeight and the gravity of getGravity, unless the subclass lays the window out itself
 * (overridesWindowLayout).
 */
public class BaseDesignDialogFragment extends BaseFoldableDialogFragment {

    /** The gravity of the dialog window; the foldable default unless overridden. */
    protected int getGravity() {
        return super.getDialogGravity();
    }

    @Override
    protected int getDialogGravity() {
        return getGravity();
    }

    /** True when the subclass sets the window's size and gravity itself in onStart. */
    protected boolean overridesWindowLayout() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (!overridesWindowLayout() && dialog != null) {
            applyWindowLayout(dialog.getWindow(), getDialogWidth(), getDialogHeight(), getGravity());
        }
    }
}
