/*
 * Keeps the app's small settings as static get/put calls over one private SharedPreferences file.
 * Each call resolves the context again: the application context given to init first, else
 * AppRuntime's, so the store starts working as soon as either exists. With neither, every getter
 * returns its default and every setter does nothing. Writes use apply, so a later read in the same
 * process sees the new value at once while the disk write finishes in the background. get and put
 * are the string getter and setter under other names.
 */
package com.zaltatro.dorvatia.allinone.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * Small settings of the app (guides shown, last dates, counters), kept in one SharedPreferences
 * file of the application (given to init, else AppRuntime's). Without a context reads give the
 * default and writes are dropped.
 */
public class AppPrefs {

    public static final String KEY_FIRST_LAUNCH = "key_first_launch";
    private static final String FILE = "fx_app_prefs";

    private static volatile Context appContext;

    /** Binds the store to the application, so it works before AppRuntime has a context. */
    public static void init(Context context) {
        // Only the application context is kept, so a passed activity is not held on to; passing
        // null clears the binding and falls back to AppRuntime.
        appContext = context != null ? context.getApplicationContext() : null;
    }

    private static SharedPreferences prefs() {
        // Resolved on every call rather than once, so a context that AppRuntime gains later is
        // picked up without calling init again.
        Context context = appContext != null ? appContext : AppRuntime.getContext();
        return context != null ? context.getSharedPreferences(FILE, Context.MODE_PRIVATE) : null;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Reads the same key as getString, so a value stored by put can be read by getString and the
     * reverse.
     */
    public static String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getInt(key, defaultValue) : defaultValue;
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getLong(key, defaultValue) : defaultValue;
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
