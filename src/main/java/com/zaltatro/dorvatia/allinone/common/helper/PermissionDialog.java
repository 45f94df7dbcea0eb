package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission prompt for one activity: with(activity) picks the form (a dialog for the storage
 * permissions, a page for the location permission), the Builder collects the title, layout
 * options, listeners and result callback, and show() runs the request through PermissionHelper.
 */
public class PermissionDialog {

    /** Event sent to the listeners when the permissions were not granted. */
    public static final int EVENT_DENIED = 8;

    /** Listener of one prompt event, registered with Builder.addListener(event, listener). */
    public interface Listener {
        void onAction();
    }

    private final Activity activity;

    private PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDialog with(Activity activity) {
        return new PermissionDialog(activity);
    }

    /** The storage permissions, shown as a dialog (same as asDialog). */
    public Builder builder() {
        return asDialog();
    }

    /** The storage permissions, shown as a dialog. */
    public Builder asDialog() {
        return new Builder(activity, PermissionRequest.STORAGE, false);
    }

    /** The location permission, shown as a full page. */
    public Builder asPage() {
        return new Builder(activity, PermissionRequest.LOCATION, true);
    }

    public static class Builder {
        private final Activity activity;
        private final int permissionType;
        private String title;
        private int topMargin;
        private boolean fullScreen;
        private PermissionAdapter.PermissionCallback callback;
        private final SparseArray<List<Listener>> listeners = new SparseArray<>();

        Builder(Activity activity, int permissionType, boolean fullScreen) {
            this.activity = activity;
            this.permissionType = permissionType;
            this.fullScreen = fullScreen;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Kept with the prompt's options; the request built by show() has no margin field. */
        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder addListener(int event, Listener listener) {
            List<Listener> list = listeners.get(event);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(event, list);
            }
            list.add(listener);
            return this;
        }

        public Builder setCallback(PermissionAdapter.PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        private void dispatch(int event) {
            List<Listener> list = listeners.get(event);
            if (list != null) {
                for (Listener listener : new ArrayList<>(list)) {
                    listener.onAction();
                }
            }
        }

        /**
         * Builds the request from the preset of this form's permission type, with the title and
         * the full-screen flag set here, and asks for it; the result reaches the callback, and a
         * refusal also reaches the EVENT_DENIED listeners.
         */
        public void show() {
            PermissionRequest preset = PermissionRequest.fromPermissionType(permissionType);
            PermissionRequest request = new PermissionRequest(permissionType, preset.getLabel(), preset.getPermissions());
            request.setCustomTitle(title);
            request.setIsLand(fullScreen);
            PermissionHelper.requestPermissions(activity, request, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    if (callback != null) {
                        callback.onAccept();
                    }
                }

                @Override
                public void onReject() {
                    if (callback != null) {
                        callback.onReject();
                    }
                    dispatch(EVENT_DENIED);
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onDismiss() {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
        }
    }
}
