/*
 * Static helpers that check one permission and either report acceptance at once or ask the user.
 * The answer is mapped onto a PermissionCallback. Storage access uses a PermissionDialog shown as
 * a dialog, location uses one shown as a page, and audio recording goes through PermissionHelper
 * directly. When a request is marked not cancellable, the two dialog variants also run a fallback
 * on listener action 8. finishPermissionRequest asks nothing and confirms straight away.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;

import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionDialog;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;

public class PermissionUtils {


    public static void requestWithCallback(Activity activity, String url, DialogActionListener callback) {
        // Sets cancellable to false and the package name to an empty string.
        finishPermissionRequest(activity, url, callback, false, "");
    }

    /**
     * The callback runs before the package name is logged.
     */
    public static void finishPermissionRequest(final Activity activity, String url, final DialogActionListener callback, boolean cancellable, String packageName) {
        // The listener is confirmed at once and no dialog is shown.
        if (callback != null) {
            callback.onConfirm();
        }
        com.zaltatro.android.permission.PermissionUtils.logIfNotEmpty(packageName);
    }

    public static void requestPermissions(Activity activity, int requestType, final PermissionCallback callback) {
        // Passes cancellable as true, so no fallback listener is added.
        requestPermissionsWithFallback(activity, requestType, callback, true, "", null);
    }

    public static void requestPermissionsWithFallback(Activity activity, int requestType, final PermissionCallback callback, boolean cancellable, String packageName, final Runnable fallback) {
        // If storage access is already held, onAccept runs on the calling thread and the method
        // returns before any dialog is built.
        if (PermissionHelper.hasExternalStorageAccess(activity)) {
            if (callback != null) {
                callback.onAccept();
            }
            return;
        }

        PermissionDialog.Builder builder = PermissionDialog.with(activity).asDialog();
        // Only a request that cannot be cancelled wires listener 8 to the fallback. A null
        // fallback makes that action do nothing.
        if (!cancellable) {
            builder.addListener(8, new PermissionDialog.Listener() {
                @Override
                public void onAction() {
                    if (fallback != null) {
                        fallback.run();
                    }
                }
            });
        }
        // Granted maps to onAccept and denied to onReject. A null callback drops the result.
        builder.setCallback(new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onAccept();
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onReject();
                }
            }
        }).show();
    }

    /**
     * Same flow as the storage variant, but it checks location permission and shows the dialog as
     * a page.
     */
    public static void requestPermissionsCompat(Activity activity, int requestType, final PermissionCallback callback, boolean cancellable, String packageName, final Runnable fallback) {
        if (PermissionHelper.hasLocationPermission(activity)) {
            if (callback != null) {
                callback.onAccept();
            }
            return;
        }

        PermissionDialog.Builder builder = PermissionDialog.with(activity).asPage();
        if (!cancellable) {
            builder.addListener(8, new PermissionDialog.Listener() {
                @Override
                public void onAction() {
                    if (fallback != null) {
                        fallback.run();
                    }
                }
            });
        }
        builder.setCallback(new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onAccept();
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onReject();
                }
            }
        }).show();
    }

    public static void requestPermissionsDefault(Activity activity, int requestType, PermissionCallback callback) {
        // Passes cancellable as true and no fallback.
        requestPermissionsNative(activity, requestType, callback, true, "", null);
    }

    public static void requestPermissionsNative(Activity activity, int requestType, final PermissionCallback callback, boolean cancellable, String packageName, Runnable fallback) {
        // If audio recording is already allowed, onAccept runs at once. Otherwise PermissionHelper
        // asks the user with no fallback listener, and the answer maps the same way.
        if (PermissionHelper.hasRecordAudioPermission(activity)) {
            if (callback != null) {
                callback.onAccept();
            }
            return;
        }

        PermissionHelper.requestPermissionType3(activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onAccept();
                }
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onReject();
                }
            }
        });
    }

    /**
     * Returns true when the check fails, and runs the callback if one is given. Returns false when
     * the check passes. For example, a failed check with a callback runs it and returns true.
     */
    public static boolean checkPermissionOrRun(boolean allowFallback, String packageName, Runnable callback) {
        boolean result = com.zaltatro.android.permission.PermissionUtils.checkPermission(allowFallback, packageName);
        if (!result && callback != null) {
            callback.run();
        }
        return !result;
    }

}
