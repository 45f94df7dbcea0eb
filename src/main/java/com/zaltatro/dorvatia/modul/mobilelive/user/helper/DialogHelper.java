/*
 * Thin wrappers over DialogUtils2.showSingleButtonDialog: showDialog passes the caller's title,
 * message and listener with an empty first string and false, and showConfirmDialog supplies a
 * listener whose OK button only dismisses the dialog.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

/**
 * dialog帮助类
 */

public class DialogHelper {

    public static void showConfirmDialog(Context context, String title, String message) {
        showDialog(context, title, message, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // The dialog is null-checked before dismissing; the cancel handler below does
                // nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    public static void showDialog(Context context, String title, String message, DialogUtils.DialogClickListener listener) {
        DialogUtils2.showSingleButtonDialog(context, "", title, message, false, listener);
    }

}
