/*
 * Initialises the UMS SDK once per process; the flag is set only after init returns, so a throwing
 * init is retried.
 */
package com.zaltatro.dorvatia.core.common.base.config;

import android.content.Context;

import com.zaltatro.fx.ums.UmsSdk;

public class UmsInitializer {

    private static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        UmsSdk.init(context);
        initialized = true;
    }
}
