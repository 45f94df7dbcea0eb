package com.zaltatro.common.permission;

import android.content.Context;

import java.util.List;

/**
 * Opens the app's page in the system settings so that the user can grant permissions there, and
 * reports the return from it. With permissions named, the return counts as granted only when
 * all of them are granted by then.
 */
public class SettingPage {

    /** Told when the user came back from the settings with the permissions usable. */
    public interface PermissionCallback {
        void onGranted();
    }

    private final Context context;
    private final List<String> permissions;
    private PermissionCallback callback;
    private PermissionListener.PermissionCallback listenerCallback;
    private PermissionListener.ComebackCallback comebackCallback;

    SettingPage(Context context, List<String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public SettingPage setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public SettingPage setCallback(PermissionListener.PermissionCallback callback) {
        this.listenerCallback = callback;
        return this;
    }

    public SettingPage onComeback(PermissionListener.ComebackCallback callback) {
        this.comebackCallback = callback;
        return this;
    }

    public void start() {
        if (context == null) {
            return;
        }
        PermissionActivity.start(context, PermissionActivity.MODE_SETTING, new String[0],
                new PermissionActivity.ResultListener() {
                    @Override
                    public void onRequestResult(List<String> granted, List<String> denied) {
                        onComeback();
                    }

                    @Override
                    public void onComeback() {
                        if (comebackCallback != null) {
                            comebackCallback.onComeback();
                        }
                        if (permissions != null && !permissions.isEmpty()
                                && !FileProviderHelper.hasPermissions(context, permissions.toArray(new String[0]))) {
                            return;
                        }
                        if (callback != null) {
                            callback.onGranted();
                        }
                        if (listenerCallback != null) {
                            listenerCallback.onGranted();
                        }
                    }
                });
    }
}
