package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

public class FeatureFlagCache {
    private static boolean cachedValue = true;
    private static boolean cacheLoaded = false;

    public static boolean isFeatureEnabled() {
        if (!cacheLoaded) {
            cachedValue = FAConstant.isHomeListPartUpdateEnabled();
            cacheLoaded = true;
        }
        return cachedValue;
    }
}
