package com.zaltatro.common.permission;

/**
 * Outcome of a runtime permission request.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

    /** Another name of onGranted. */
    default void onAccept() {
        onGranted();
    }

    /** Another name of onDenied. */
    default void onReject() {
        onDenied();
    }
}
