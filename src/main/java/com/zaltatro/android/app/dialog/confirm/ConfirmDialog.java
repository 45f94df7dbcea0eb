/*
 * Extends AlertDialog with fixed OK and Cancel buttons, labelled with the platform's own strings,
 * and forwards their clicks to View.OnClickListener callbacks. One DialogInterface listener serves
 * both buttons and picks the stored callback by the button that was pressed.
 */
package com.zaltatro.android.app.dialog.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message with a confirm and a cancel button. Either button closes the dialog and then tells its
 * listener, passing the button's view.
 */
public class ConfirmDialog extends AlertDialog {

    /**
     * Both fields are read at click time, so a listener set after construction or after show still
     * gets the next click. A null field means no callback.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        super(context);
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button id other than BUTTON_POSITIVE maps to the negative listener. Only
                // these two buttons are set on this dialog.
                View.OnClickListener listener = which == BUTTON_POSITIVE ? positiveListener : negativeListener;
                if (listener != null) {
                    // getButton(which) returns the pressed Button, which is passed on as the
                    // clicked view.
                    listener.onClick(getButton(which));
                }
            }
        };
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        negativeListener = listener;
    }
}
