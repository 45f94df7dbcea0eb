package com.zaltatro.dorvatia.allinone.base;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain dialog the pickers of the live forecast (date, time, start-end time) are built on:
 * a Dialog in the theme they give, holding the content view they set.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
