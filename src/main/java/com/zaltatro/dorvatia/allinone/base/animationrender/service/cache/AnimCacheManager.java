package com.zaltatro.dorvatia.allinone.base.animationrender.service.cache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Configs of animation resources that a render has already been started with, by resource folder.
 */
public class AnimCacheManager {

    private static final ConcurrentHashMap<String, Object> CONFIGS = new ConcurrentHashMap<>();

    /** The config last started from dirPath; null if none. */
    public static Object getCachedConfig(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        return CONFIGS.get(dirPath);
    }

    public static void putCachedConfig(String dirPath, Object config) {
        if (TextUtils.isEmpty(dirPath) || config == null) {
            return;
        }
        CONFIGS.put(dirPath, config);
    }
}
