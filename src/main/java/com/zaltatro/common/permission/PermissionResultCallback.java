package com.zaltatro.common.permission;

/**
 * Receives the permissions of a request that were granted (onGranted) or denied (onDenied).
 */
public interface PermissionResultCallback<T> {

    void onResult(T permissions);
}
