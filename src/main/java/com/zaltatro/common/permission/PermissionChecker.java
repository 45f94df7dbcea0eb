package com.zaltatro.common.permission;

import android.content.Context;

/**
 * Checks of the runtime permission state.
 */
public class PermissionChecker {

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return context != null && FileProviderHelper.hasPermissions(context, permissions);
    }
}
