package com.zaltatro.common.permission;

/**
 * Told when a runtime request has ended with permissions left denied; receives those.
 */
public interface PermissionSuccessCallback<T> {

    void onResult(T deniedPermissions);
}
