/*
 * Keeps app settings in one private SharedPreferences file, reached through the application
 * context. Every write goes through put, where putInto picks the editor setter by the value's
 * runtime type before the change is applied or committed. Every read goes through get, which picks
 * the getter by the default's runtime type, so a key must be read with a default of the type it
 * was stored as. A null context or key makes writes do nothing and reads return the default.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's common key-value settings, kept in one SharedPreferences file. A value is stored and
 * read by the type of the value (or of the default): String, Integer, Boolean, Float, Long or a
 * set of strings. Writes are applied in the background unless a commit is asked for.
 */
public class SpUtils {

    /**
     * Renaming this file leaves every value stored so far in the old file, out of reach of these
     * methods.
     */
    public static final String FILE_NAME = "fx_common_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static SharedPreferences.Editor putInto(SharedPreferences.Editor editor, String key, Object value) {
        // A null value deletes the key, so put(context, key, null) works like remove.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is stored as its toString text; a Double 1.5 becomes the String "1.5"
            // and can only be read back with a String default.
            editor.putString(key, value.toString());
        }
        return editor;
    }

    public static void put(Context context, String key, Object value) {
        put(context, key, value, false);
    }

    /** With commit true the value is written before the call returns. */
    public static void put(Context context, String key, Object value, boolean commit) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = putInto(prefs(context).edit(), key, value);
        // commit writes to disk before returning. apply updates the in-memory values at once and
        // writes later, so a get right after an apply still sees the new value.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putCommit(Context context, String key, Object value, boolean commit) {
        put(context, key, value, commit);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value, false);
    }

    public static void putValue(Context context, String key, Object value, boolean commit) {
        put(context, key, value, commit);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value, false);
    }

    /**
     * The stored value of key, read as the type of defaultValue; defaultValue when the key is not
     * stored or the context is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sp = prefs(context);
        // A missing key returns the default before any getter runs, so the typed getters below
        // only meet stored keys.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            Object result;
            if (defaultValue instanceof String) {
                result = sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                result = sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                result = sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                result = sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                result = sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Set) {
                result = sp.getStringSet(key, (Set<String>) defaultValue);
            } else {
                // A null default lands here and returns the stored value whatever its type, cast
                // unchecked to T.
                result = sp.getAll().get(key);
            }
            return (T) result;
        } catch (ClassCastException e) {
            // Stored under another type than the default's.
            return defaultValue;
        }
    }

    public static <T> T getValue(Context context, String key, T defaultValue) {
        return get(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The primitive default is boxed, so the Boolean branch of get runs, and the result is
        // unboxed on return.
        return get(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return context != null && key != null && prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        // Removal is always applied in the background, never committed.
        prefs(context).edit().remove(key).apply();
    }
}
