package com.zaltatro.dorvatia.modul.signin.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The sign-in dialog; SignDelegate dismisses it when it is destroyed.
 */
public class SignDialog extends Dialog {

    public SignDialog(Context context) {
        super(context);
    }
}
