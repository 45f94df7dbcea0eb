package com.zaltatro.dorvatia.allinone.sdk.main;

/**
 * Outcome of the location permission request.
 */
public interface LocationPermissionCallback {

    void onGranted();

    void onDenied();
}
