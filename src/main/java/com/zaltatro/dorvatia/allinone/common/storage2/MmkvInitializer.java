/*
 * Initializes the MMKV library at most once per process; the method is synchronized so that
 * concurrent first calls cannot both run it.
 */
package com.zaltatro.dorvatia.allinone.common.storage2;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvInitializer {

    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            MMKV.initialize(context);
        }
    }
}
