package com.zaltatro.common.dialog.control;

import android.app.Dialog;
import android.content.Context;

import com.zaltatro.common.dialog8.DialogManager;

import java.lang.ref.WeakReference;

/**
 * A dialog that DialogManager tracks while it is shown, so that all open dialogs can be closed
 * together.
 */
public class BaseControlDialog extends Dialog {
    private final WeakReference<Dialog> selfReference = new WeakReference<Dialog>(this);

    public BaseControlDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        DialogManager.getInstance().addDialog(selfReference);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.getInstance().removeDialog(selfReference);
    }
}
