/*
 * Loads both face native libraries once per process, synchronized so concurrent callers share one
 * attempt. Throwable is caught because link failures are Errors, and a failure leaves loaded
 * false, so the next call tries again.
 */
package com.zaltatro.facedetect;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.LogHelper;

public class FaceLibraryLoader {

    private static boolean loaded = false;

    public static synchronized boolean loadNativeLibraries() {
        if (loaded) {
            return loaded;
        }
        try {
            System.loadLibrary("faceidlivenessv5");
            System.loadLibrary("megface_v5");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            LogHelper.logInfo("KSLibraryManager", "KSLibraryManager: loadLibrary: Exception: " + Log.getStackTraceString(e));
        }
        return loaded;
    }

}
