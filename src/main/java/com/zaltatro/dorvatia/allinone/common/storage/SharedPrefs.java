package com.zaltatro.dorvatia.allinone.common.storage;

import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The app's common preference file without a context at hand: values are stored and read through
 * SpUtils with the application context.
 */
public class SharedPrefs {

    /** Stores the value (String, Boolean, Integer, Long or Float) under the key. */
    public static void put(String key, Object value) {
        SpUtils.put(ApplicationHolder.getContext(), key, value);
    }

    /** The value stored under the key; defaultValue when none is stored. */
    public static <T> T get(String key, T defaultValue) {
        return SpUtils.get(ApplicationHolder.getContext(), key, defaultValue);
    }
}
