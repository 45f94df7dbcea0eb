package com.zaltatro.dorvatia.allinone.watch.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The prompt shown before a stream plays on mobile data: go on playing, open the free-data
 * service, or leave.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        /** Play on with mobile data. */
        void onContinue();

        /** Open the free-data service. */
        void onOpenService();

        /** Leave the page. */
        void onExit();

        /** The dialog was shown. */
        void onShow(Dialog dialog);
    }

    /**
     * Shows the prompt with the message and the text of the continue button; returns the dialog,
     * or null when the activity is gone.
     */
    public static Dialog show(Activity activity, boolean cancelable, String message, String continueText,
            final ConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onContinue();
                        }
                    }
                })
                .setNeutralButton("开通免流", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOpenService();
                        }
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow(dialog);
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
