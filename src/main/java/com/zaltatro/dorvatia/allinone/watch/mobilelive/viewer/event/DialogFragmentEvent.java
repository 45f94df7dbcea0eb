/*
 * Carries either a Dialog or a DialogFragment; each constructor sets one and leaves the other
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DialogFragmentEvent implements BaseMarker {
    public Dialog dialog;
    public DialogFragment dialogFragment;

    /**
     * Receivers must check which field is non-null to tell the two cases apart.
     */
    public DialogFragmentEvent(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogFragmentEvent(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
