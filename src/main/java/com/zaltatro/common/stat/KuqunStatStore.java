/*
 * Keeps the trace counter, trace session id, client id, currency config and group flag in one
 * private SharedPreferences file, opened through the app context on each read and write. The
 * lazily created singleton holds no values itself, so every getter reads the file's current
 * contents. Writes go through apply, so a get straight after a set sees the new value.
 */
package com.zaltatro.common.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.AppContext;

/**
 * Persisted values of the statistics and currency config: trace counter, trace session id, client
 * id, the fx currency config and the group flag.
 */
public class KuqunStatStore {
    private static final String PREFS_NAME = "kuqun_stat_store";
    private static final String KEY_TRACE_COUNTER = "trace_counter";
    private static final String KEY_TRACE_SESSION_ID = "trace_session_id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_STAR_CURRENCY = "star_currency";
    private static final String KEY_GROUP_FLAG = "group_flag";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile KuqunStatStore instance;

    public static KuqunStatStore getInstance() {
        if (instance == null) {
            synchronized (KuqunStatStore.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // creating a store.
                if (instance == null) {
                    instance = new KuqunStatStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // AppContext must hold a context before the first accessor runs.
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getTraceCounter() {
        return prefs().getInt(KEY_TRACE_COUNTER, 0);
    }

    public void setTraceCounter(int counter) {
        // apply writes to disk in the background.
        prefs().edit().putInt(KEY_TRACE_COUNTER, counter).apply();
    }

    public String getTraceSessionId() {
        // "" when no session id was stored yet.
        return prefs().getString(KEY_TRACE_SESSION_ID, "");
    }

    public void setTraceSessionId(String sessionId) {
        prefs().edit().putString(KEY_TRACE_SESSION_ID, sessionId).apply();
    }

    public String getClientId() {
        return prefs().getString(KEY_CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        prefs().edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    /**
     * The fx currency config (raw JSON) from the base config.
     */
    public void setStarCurrency(String starCurrency) {
        // Stored under the star_currency key, which getFxCoinConfig reads back.
        prefs().edit().putString(KEY_STAR_CURRENCY, starCurrency).apply();
    }

    public String getFxCoinConfig() {
        return prefs().getString(KEY_STAR_CURRENCY, "");
    }

    /**
     * -1 until a value is stored.
     */
    public int getGroupFlag() {
        return prefs().getInt(KEY_GROUP_FLAG, -1);
    }
}
