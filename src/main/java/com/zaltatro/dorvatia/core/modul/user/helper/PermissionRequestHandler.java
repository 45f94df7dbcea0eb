/*
 * Handles a denied permission with a title and message. With no message it reports the denial
 * straight to the helper. Otherwise it shows a non-cancelable dialog whose confirm button passes
 * to the helper's showDialog and whose cancel button reports the denial.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

public class PermissionRequestHandler implements PermissionAdapter.PermissionDeniedCallback {
    String title;
    String message;

    public PermissionRequestHandler(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void onDenied(final Activity activity, final PermissionAdapter.PermissionDialogHelper helper) {
        // A missing or finishing activity gets no dialog and no callback to the helper.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // An empty or null message skips the dialog and reports the denial directly.
        if (TextUtils.isEmpty(message)) {
            helper.onDenied();
        } else {
            showSettingsDialog(activity, message, title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The confirm choice leads to helper.showDialog with a null second argument.
                    helper.showDialog(activity, null);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    helper.onDenied();
                }
            });
        }
    }

    public void showSettingsDialog(final Activity activity, final String message, final String title, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative) {
        // An empty title is passed as null. The button labels are fixed text, and each click
        // dismisses the dialog before forwarding to the given listener.
        Dialog dialog = DialogUtils.showDialog(activity, TextUtils.isEmpty(title) ? null : title, message, "去设置", "暂不", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                // The listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE as its which value. A
                // null listener means the click only dismisses.
                dialogInterface.dismiss();
                if (positive != null) {
                    positive.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (negative != null) {
                    negative.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        // Back and outside touches cannot close the dialog, so one of the two buttons must be
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
}
