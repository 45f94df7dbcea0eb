package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;

/**
 * Keeps the state a crash record carries beside its stack: the page last opened (state 1) and
 * whether the web event bridge was on (state 2, 1 or 0). commit writes them to the crash store, so
 * a crash later in this run is reported with them; CrashManager reads and clears them.
 */
public class CrashInfoCollector {

    private static volatile CrashInfoCollector sInstance;

    private String lastOpenUrl = "";
    private boolean eventBridgeEnabled;

    public static CrashInfoCollector getInstance() {
        if (sInstance == null) {
            synchronized (CrashInfoCollector.class) {
                if (sInstance == null) {
                    sInstance = new CrashInfoCollector();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setLastOpenUrl(String lastOpenUrl) {
        this.lastOpenUrl = lastOpenUrl == null ? "" : lastOpenUrl;
    }

    public synchronized void setEventBridgeEnabled(boolean eventBridgeEnabled) {
        this.eventBridgeEnabled = eventBridgeEnabled;
    }

    /** False while no application context is known yet. */
    public synchronized boolean commit() {
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return false;
        }
        sp.edit()
                .putString(CrashStore.KEY_STATE_1, lastOpenUrl)
                .putInt(CrashStore.KEY_STATE_2, eventBridgeEnabled ? 1 : 0)
                .apply();
        return true;
    }
}
