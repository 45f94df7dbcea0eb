package com.zaltatro.common.permission;

/**
 * Outcome of a runtime permission request.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
