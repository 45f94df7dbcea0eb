/*
 * Contract for runtime permission checks and requests, together with the callback types it reports
 * through. A request returns a PermissionTask and reports to a PermissionCallback. A
 * PermissionDeniedCallback receives the activity and a PermissionDialogHelper, which waits for the
 * user to return from the settings screen, re-checks through the adapter and turns the result into
 * accept or reject followed by dismiss.
 */
package com.zaltatro.dorvatia.allinone.adapter.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.common.permission.PermissionTask;

import java.util.List;

public interface PermissionAdapter {

    boolean hasPermissions(Context context, String... permissions);

    PermissionTask<List<String>> requestPermission(Activity activity, PermissionRequest permissionRequest, PermissionCallback callback);

    PermissionDeniedCallback createDeniedCallback(String title, String content);

    void release();

    void showRationale(Activity activity, PermissionRequest permissionRequest);

    long getRequestId();

    /**
     * Every hook has an empty body, so subclasses override only the outcomes they need.
     */
    abstract class PermissionCallback {
        public void onAccept() {
        }

        public void onReject() {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    /**
     * A PermissionCallback told only of the two outcomes, under the names granted and denied:
     * accept reaches onGranted and reject reaches onDenied.
     */
    abstract class ResultCallback extends PermissionCallback {
        /**
         * onCancel and onDismiss keep their empty defaults, so neither reaches onGranted or
         * onDenied.
         */
        public abstract void onGranted();

        public abstract void onDenied();

        @Override
        public void onAccept() {
            onGranted();
        }

        @Override
        public void onReject() {
            onDenied();
        }
    }

    class PermissionDialogHelper {
        private PermissionCallback callback;
        private String[] permissions;
        /**
         * Used only in showDialog to re-check the permissions.
         */
        private PermissionAdapter adapter;

        public PermissionDialogHelper(PermissionAdapter adapter, PermissionCallback callback, String[] permissions) {
            this.callback = callback;
            this.permissions = permissions;
            this.adapter = adapter;
        }

        /**
         * Only a grant dismisses the dialog; on denial it stays open, and a null dialog is
         * skipped.
         */
        public void showDialog(final Context context, final DialogInterface dialog) {
            // re-check the permissions when the user comes back from the settings screen
            FileProviderHelper.with(context)
                    .runtime().setting().onComeback(new PermissionListener.ComebackCallback() {
                @Override
                public void onComeback() {
                    if (adapter.hasPermissions(context, permissions)) {
                        onGranted();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        onDenied();
                    }
                }
            }).start();
        }

        /**
         * Accept is reported before dismiss; with a null callback nothing is reported.
         */
        public void onGranted() {
            if (this.callback != null) {
                this.callback.onAccept();
                this.callback.onDismiss();
            }
        }

        /**
         * Mirrors onGranted with reject before dismiss, so dismiss follows both outcomes.
         */
        public void onDenied() {
            if (this.callback != null) {
                this.callback.onReject();
                this.callback.onDismiss();
            }
        }
    }

    interface PermissionDeniedCallback {
        void onDenied(Activity activity, PermissionDialogHelper dialogHelper);
    }
}
