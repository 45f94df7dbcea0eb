package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The statistics session of the current launch. updateSession closes the previous session with
 * the crash type it ended with and opens a new id.
 */
public class UmsSession {

    private static volatile UmsSession sInstance;

    private String sessionId;

    public static UmsSession getInstance() {
        if (sInstance == null) {
            synchronized (UmsSession.class) {
                if (sInstance == null) {
                    sInstance = new UmsSession();
                }
            }
        }
        return sInstance;
    }

    /** The stored id of the last session; a new one is made when none is stored. */
    public synchronized String getSessionId() {
        if (sessionId != null) {
            return sessionId;
        }
        SharedPreferences sp = CrashStore.prefs();
        String id = sp == null ? null : sp.getString(CrashStore.KEY_SESSION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (sp != null) {
                sp.edit().putString(CrashStore.KEY_SESSION_ID, id).apply();
            }
        }
        sessionId = id;
        return id;
    }

    public synchronized void updateSession(int crashType, String lastSessionId) {
        String id = UUID.randomUUID().toString();
        sessionId = id;
        SharedPreferences sp = CrashStore.prefs();
        if (sp != null) {
            sp.edit().putString(CrashStore.KEY_SESSION_ID, id)
                    .putString(CrashStore.KEY_SESSION_CRASH_TYPE, lastSessionId + ":" + crashType)
                    .apply();
        }
    }
}
