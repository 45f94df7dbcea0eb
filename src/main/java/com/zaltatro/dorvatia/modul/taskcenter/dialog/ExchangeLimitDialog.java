/*
 * Shows the server's limit message in a one-button dialog, but only while the activity is alive.
 * The OK click and the cancel click both just dismiss the dialog.
 */
package com.zaltatro.dorvatia.modul.taskcenter.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

/**
 * Tells the user an exchange is limited (the server's message), with one button.
 */
public class ExchangeLimitDialog {

    /**
     * A private constructor, because the class is used only through its static show method.
     */
    private ExchangeLimitDialog() {
    }

    public static void show(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Both click callbacks only dismiss, so closing the dialog triggers nothing else.
        DialogUtils2.showSingleButtonDialog(activity, title, message, "我知道了", false, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
}
