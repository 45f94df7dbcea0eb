/*
 * Carries a reference to one Android Dialog in a public mutable field, stored as given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DialogEvent implements BaseMarker {
    public Dialog dialog;

    public DialogEvent(Dialog dialog) {
        this.dialog = dialog;
    }
}
