package com.zaltatro.dorvatia.modul.loader;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;

/**
 * Loads the module service implementations (business, user, share, image) that
 * ModuleApiProvider finds by class name, during start-up instead of on first use, so a missing
 * implementation shows in the log at start rather than as a crash later.
 */
public class ModuleLoader {

    private static final String TAG = "ModuleLoader";

    private static volatile boolean sLoaded;

    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try {
            ModuleApiProvider.getBusinessApi();
        } catch (RuntimeException e) {
            Log.e(TAG, "business api: " + e.getMessage());
        }
        try {
            ModuleApiProvider.getUserApi();
        } catch (RuntimeException e) {
            Log.e(TAG, "user api: " + e.getMessage());
        }
        try {
            ModuleApiProvider.getShareApi();
        } catch (RuntimeException e) {
            Log.e(TAG, "share api: " + e.getMessage());
        }
        try {
            ModuleApiProvider.getImageApi();
        } catch (RuntimeException e) {
            Log.e(TAG, "image api: " + e.getMessage());
        }
    }

    public static boolean isLoaded() {
        return sLoaded;
    }
}
