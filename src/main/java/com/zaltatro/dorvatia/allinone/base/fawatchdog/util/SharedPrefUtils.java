/*
 * Persists small values in one private preferences file. put chooses the editor method by the
 * runtime type of the value, and get chooses the getter by the runtime type of the default. A
 * value must therefore be read back with a default of the same type it was stored as. Writes go
 * out through apply, so put does not wait for the disk.
 */
package com.zaltatro.dorvatia.allinone.base.fawatchdog.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store on the app's shared preferences. A value is stored by its type (String,
 * Integer, Boolean, Float, Long; anything else as its string) and read back in the type of the
 * default given to {@link #get}.
 */
public class SharedPrefUtils {

    /**
     * Both put and get use this name, so values stored under an earlier name would no longer be
     * read.
     */
    private static final String FILE_NAME = "fa_watchdog_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // A null context or key makes put do nothing at all.
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Other types are stored as text. For example, a Double 1.5 is stored as "1.5" and can
            // only be read back with a String or null default.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once, so a get right after this sees the new value
        // even before it reaches disk.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default, or one of any other type, returns the stored string when the key exists
        // and the default otherwise.
        return sp.contains(key) ? sp.getString(key, null) : defaultValue;
    }
}
