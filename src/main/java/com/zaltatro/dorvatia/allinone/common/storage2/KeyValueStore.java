/*
 * Declares put and get operations for int, string and boolean values by key, and each getter takes
 * a fallback value.
 */
package com.zaltatro.dorvatia.allinone.common.storage2;

/**
 * Key-value store interface.
 */
public interface KeyValueStore {
    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
