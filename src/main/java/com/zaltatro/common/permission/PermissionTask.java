package com.zaltatro.common.permission;

import android.content.Context;

/**
 * Shown before the system asks for permissions: it explains why, then lets the request go on
 * (request.execute()) or drops it (request.cancel()).
 */
public interface PermissionTask<T> {

    /** Requests with the same key share one explanation. */
    String getKey(T data);

    void showRationale(Context context, T data, PermissionRequest request);
}
