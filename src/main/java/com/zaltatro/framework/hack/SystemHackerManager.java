package com.zaltatro.framework.hack;

import android.app.Application;
import android.util.Log;

/**
 * Installs the system hooks once per process: at present the file-system proxy that watches
 * access to shared external storage.
 */
public class SystemHackerManager {

    private static final String TAG = "SystemHackerManager";
    private static volatile boolean sStarted;

    public static synchronized void startHack(Application application) {
        if (sStarted || application == null) {
            return;
        }
        sStarted = true;
        try {
            FileSystemHacker.inject(application);
        } catch (Throwable e) {
            Log.w(TAG, "startHack failed", e);
        }
    }
}
