/*
 * Reads the native crash that CrashRecordManager.save leaves for crash type 2: its status, stack
 * and whether it happened in the main process. fetchState returns these and then removes the keys.
 * A second call therefore sees status 0, an empty stack and false, so each native crash is handed
 * out only once.
 */
package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;

/**
 * Hands out the native crash that CrashRecordManager saved, once: fetchState clears it.
 */
public class NativeCrashStateManager {

    private static volatile NativeCrashStateManager sInstance;

    /**
     * Lazy double-checked singleton, like the other crash managers of this package.
     */
    public static NativeCrashStateManager getInstance() {
        if (sInstance == null) {
            synchronized (NativeCrashStateManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeCrashStateManager();
                }
            }
        }
        return sInstance;
    }

    public NativeCrashState fetchState() {
        // With no context the default state is returned (status 0) and nothing is removed, so the
        // crash stays for a later call.
        NativeCrashState state = new NativeCrashState();
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return state;
        }
        state.status = sp.getInt(CrashStore.KEY_NATIVE_STATUS, 0);
        state.stack = sp.getString(CrashStore.KEY_NATIVE_STACK, "");
        state.mainProcess = sp.getBoolean(CrashStore.KEY_NATIVE_MAIN_PROCESS, false);
        // The values are read before removal, so the returned state still holds them. apply clears
        // the in-memory values at once and writes them to disk later.
        sp.edit().remove(CrashStore.KEY_NATIVE_STATUS)
                .remove(CrashStore.KEY_NATIVE_STACK)
                .remove(CrashStore.KEY_NATIVE_MAIN_PROCESS)
                .apply();
        return state;
    }

    /**
     * A value holder whose fields only fetchState fills.
     */
    public static class NativeCrashState {
        private int status;
        private String stack = "";
        private boolean mainProcess;

        /** 1 when a native crash waits to be reported. */
        public int getStatus() {
            return status;
        }

        public String getStack() {
            return stack;
        }

        public boolean isMainProcess() {
            return mainProcess;
        }
    }
}
