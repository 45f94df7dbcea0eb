/*
 * Permission rationale that does not prompt the user. showRationale runs the request at once,
 * while onAttach and onDetach show and hide a top-aligned tip dialog built from the configured
 * title, message, cancelable flag and style. Instances come only from Builder, whose setters write
 * straight into the one instance that build returns.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.permission.PermissionRequest;
import com.zaltatro.common.permission.rationale.BaseRationale;
import com.zaltatro.common.widget.PermissionTipDialog;
import com.zaltatro.dorvatia.allinone.common.helper.LifecycleDispatcher;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.util.List;

public class PermissionDialog extends BaseRationale<List<String>> implements LifecycleDispatcher.LifecycleListener {

    private String title;
    private String message;
    private boolean cancelable;
    private int style;

    private PermissionTipDialog dialog;

    private PermissionDialog() {

    }

    @Override
    public String getKey(List<String> strings) {
        // The key comes from the title and message text, not from the permission list, so
        // rationales with the same text share a key. Unset fields concatenate as "null", so both
        // unset hashes "nullnull".
        return HashUtils.hash(title + message);
    }

    @Override
    public void showRationale(Context context, List<String> strings, PermissionRequest permissionRequest) {
        // The request proceeds with no rationale shown and no user choice in between.
        permissionRequest.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        // A new dialog is built on each attach, so the field always refers to the most recent one.
        dialog = PermissionTipDialog.builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable).setStyle(style).build();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP;
        // Clearing FLAG_DIM_BEHIND leaves the screen under the full-width, top-aligned dialog
        // undimmed.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void onDetach() {
        // Dismisses only a dialog that exists and is showing, so a detach without an earlier
        // attach does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The Activity argument is not kept. Every setter mutates the same PermissionDialog instance.
     */
    public static class Builder {
        private PermissionDialog config;

        public Builder(Activity activity) {
            config = new PermissionDialog();
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            config.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        public Builder setStyle(int style) {
            config.style = style;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters called after build still change the
         * built dialog.
         */
        public PermissionDialog build() {
            return config;
        }
    }
}
