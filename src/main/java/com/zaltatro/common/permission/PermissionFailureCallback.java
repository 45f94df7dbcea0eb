package com.zaltatro.common.permission;

/**
 * Told when a runtime request has ended without a denial to report; the receiver reads the grant
 * state itself. id names the request.
 */
public interface PermissionFailureCallback<T> {

    void onResult(String id, T permissions);
}
