/*
 * Memoizes two remote-config switches in static fields: each getter reads RemoteConfig on its
 * first call and returns that same value on every later call.
 */
package com.zaltatro.dorvatia.flags;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * 开关缓存的中间处理方案，首次读取后缓存远程开关值，保证每次读取都走入同一份缓存中。
 */
@Deprecated
public class CachedFlags {

    private static Boolean cachedFlagOne;
    private static Boolean cachedFlagTwo;


    public static boolean isCachedFlagOne() {
        // Null means the value has not been read yet.
        if (cachedFlagOne == null) {
            cachedFlagOne = RemoteConfig.isFxMvAppCacheEnable();
        }
        return cachedFlagOne;
    }


    public static boolean isCachedFlagTwo() {
        if (cachedFlagTwo == null) {
            cachedFlagTwo = RemoteConfig.isFxMvAppPreloadEnable();
        }
        return cachedFlagTwo;
    }


}
