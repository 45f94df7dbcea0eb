package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.os.Bundle;

/**
 * Null-safe reads from the extras bundle handed to the live room and the main frame.
 */
public class BundleHelper {

    /**
     * The boolean stored under key, or false when the bundle is null or holds no such value.
     */
    public static boolean getBoolean(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return false;
        }
        return bundle.getBoolean(key, false);
    }
}
