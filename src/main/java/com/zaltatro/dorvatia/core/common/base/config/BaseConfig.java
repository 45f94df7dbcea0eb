/*
 * Config lookups that ignore the key and return the supplied default; the protected constructor
 * limits creation to subclasses and this package.
 */
package com.zaltatro.dorvatia.core.common.base.config;

public class BaseConfig {

    protected BaseConfig() {
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
