/*
 * Keeps a set of used gesture keys in memory, saved through SpUtils under one key, and reads and
 * writes plain string values by key. The single instance loads the saved set once. After that,
 * every add or remove writes the whole set back.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.util;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.HashSet;

/**
 * 手势缓存【单例】
 */
public class GestureCache {
    private static GestureCache instance;
    /**
     * In-memory copy that isKeyUsed reads; it is filled once, at construction.
     */
    private HashSet<String> usedKeys = new HashSet<>();

    private GestureCache(Context context) {
        loadUsedKeys(context);
    }

    public static GestureCache getInstance() {
        if (instance == null) {
            // Created lazily, with the application context, on the first call.
            instance = new GestureCache(ApplicationController.getContext());
        }
        return instance;
    }

    public void addUsedKey(Context context, String key) {
        usedKeys.add(key);
        // The whole set is written back on every add, even when the key was already present.
        SpUtils.put(context, "gesture_used_key", usedKeys);
    }

    public void removeUsedKey(Context context, String key) {
        if (usedKeys.contains(key)) {
            usedKeys.remove(key);
        }
        SpUtils.put(context, "gesture_used_key", usedKeys);
    }

    private void loadUsedKeys(Context context) {
        HashSet<String> setTemp = SpUtils.get(context, "gesture_used_key", new HashSet<String>());
        if (!setTemp.isEmpty()) {
            usedKeys.addAll(setTemp);
        }
    }

    public boolean isKeyUsed(String key) {
        if (usedKeys.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Plain string values bypass usedKeys; a missing key returns an empty string.
     */
    public String getStringValue(Context context, String key) {
        return SpUtils.get(context, key, "");
    }

    public void putStringValue(Context context, String key, String value) {
        SpUtils.put(context, key, value);
    }
}
