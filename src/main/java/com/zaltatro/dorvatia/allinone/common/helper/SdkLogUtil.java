package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * The log of user actions handed to the SDK side: which user did which action (1: asked to create a
 * song sheet).
 */
public class SdkLogUtil {

    private static final String TAG = "SdkLog";

    public static void log(long userId, int action) {
        AppLog.logInfo(TAG, "user " + userId + " action " + action);
    }
}
