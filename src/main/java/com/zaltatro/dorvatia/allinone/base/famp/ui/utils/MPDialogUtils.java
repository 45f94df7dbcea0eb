/*
 * Builds an AlertDialog and shows it, then replaces each button's click handling with its own.
 * This lets a press leave the dialog open when dismissOnClick is false. The buttons can be fetched
 * only after show, so that step comes first.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/**
 * The runtime's simple dialogs: title, a view or a message, and up to two buttons.
 */
public class MPDialogUtils {

    /**
     * Called only for button presses; closing by back key or by touching outside the dialog calls
     * neither method.
     */
    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    private MPDialogUtils() {
    }

    /**
     * Shows the dialog; null when the context cannot show one. A button press closes the dialog
     * only with dismissOnClick, else the listener closes it.
     */
    public static Dialog showDialog(Context context, CharSequence title, View content, CharSequence message,
                                    CharSequence confirmText, CharSequence cancelText, boolean cancelable,
                                    boolean canceledOnTouchOutside, final boolean dismissOnClick,
                                    final OnDialogClickListener listener) {
        // Returns null instead of opening a window over an activity that is finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A content view wins over the message; when both are given, the message is not shown.
        if (content != null) {
            builder.setView(content);
        } else if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            // Added with a null listener only so the button exists; the real click handling is
            // attached after show.
            builder.setPositiveButton(confirmText, null);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        // Controls whether the back key closes the dialog.
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // set after show: the builder's own button handling always closes the dialog
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // A button is absent, and getButton returns null, when its text was empty.
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the listener call, so with dismissOnClick the
                    // listener receives an already dismissed dialog.
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                }
            });
        }
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
        }
        // Returned so that a caller using dismissOnClick false can close the dialog itself.
        return dialog;
    }
}
