package com.zaltatro.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.PermissionRequest2;

import java.util.List;

/**
 * Dialogs around permissions: the tip that a permission is missing, with a way to the system
 * settings, and a request that runs one action on grant and another on denial.
 */
public class PermissionDialogHelper {

    /**
     * Tells the user that the permission is needed; "去设置" opens the app's settings page. A
     * dialog is shown only while the permission is missing and the activity is running.
     */
    public static AlertDialog showPermissionDialog(final Activity activity, String tip, final String permission,
            final DialogInterface.OnClickListener onSetting, final DialogInterface.OnClickListener onCancel) {
        if (activity == null || activity.isFinishing() || FileProviderHelper.hasPermission(activity, permission)) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FileProviderHelper.with(activity).runtime().permission(permission).setting().start();
                        if (onSetting != null) {
                            onSetting.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onCancel != null) {
                            onCancel.onClick(dialog, which);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** The tip after the user denied the permission. */
    public static AlertDialog showPermissionDeniedDialog(Activity activity, String tip, String permission,
            DialogInterface.OnClickListener onSetting, DialogInterface.OnClickListener onCancel) {
        return showPermissionDialog(activity, tip, permission, onSetting, onCancel);
    }

    /**
     * Asks for the permissions of the request; onGranted runs when all are granted, onDenied
     * otherwise. With showSettingTip, a denial also shows the request's settings tip.
     */
    public static void requestPermission(final Context context, final PermissionRequest2 request,
            final Runnable onGranted, final Runnable onDenied, final boolean showSettingTip) {
        if (context == null || request == null) {
            return;
        }
        FileProviderHelper.with(context).runtime().permission(request.getPermissions())
                .onGranted(new PermissionResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> permissions) {
                        if (onGranted != null) {
                            onGranted.run();
                        }
                    }
                })
                .onDenied(new PermissionResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> permissions) {
                        if (showSettingTip && context instanceof Activity && !permissions.isEmpty()
                                && !TextUtils.isEmpty(request.getSettingsTip())) {
                            showPermissionDeniedDialog((Activity) context, request.getSettingsTip(), permissions.get(0), null, null);
                        }
                        if (onDenied != null) {
                            onDenied.run();
                        }
                    }
                })
                .start();
    }
}
