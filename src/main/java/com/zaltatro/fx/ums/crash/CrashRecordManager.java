package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * Collects the record of a crash while the crash handler runs and writes it synchronously, since
 * the process ends right after. CrashManager reads it on the next launch.
 */
public class CrashRecordManager {

    private static volatile CrashRecordManager sInstance;

    private int crashType;
    private String errorType = "";
    private String errorStack = "";
    private long crashTime;

    public static CrashRecordManager getInstance() {
        if (sInstance == null) {
            synchronized (CrashRecordManager.class) {
                if (sInstance == null) {
                    sInstance = new CrashRecordManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Type 5 (special crash) is kept at once, because the handler returns without calling save()
     * for it.
     */
    public synchronized void setCrashType(int crashType) {
        this.crashType = crashType;
        if (crashType == 5) {
            SharedPreferences sp = CrashStore.prefs();
            if (sp != null) {
                sp.edit().putInt(CrashStore.KEY_CRASH_TYPE, crashType).commit();
            }
        }
    }

    public synchronized void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public synchronized void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public synchronized void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    /**
     * Commits the record and counts it. A native crash (type 2) also leaves its stack for
     * NativeCrashStateManager.
     */
    public synchronized boolean save() {
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit()
                .putInt(CrashStore.KEY_CRASH_TYPE, crashType)
                .putString(CrashStore.KEY_ERROR_TYPE, errorType)
                .putString(CrashStore.KEY_ERROR_STACK, errorStack)
                .putLong(CrashStore.KEY_CRASH_TIME, crashTime)
                .putInt(CrashStore.KEY_CRASH_COUNT, sp.getInt(CrashStore.KEY_CRASH_COUNT, 0) + 1)
                .putString(CrashStore.KEY_REALTIME, String.valueOf(SystemClock.elapsedRealtime()));
        if (crashType == 2) {
            editor.putInt(CrashStore.KEY_NATIVE_STATUS, 1)
                    .putString(CrashStore.KEY_NATIVE_STACK, errorStack)
                    .putBoolean(CrashStore.KEY_NATIVE_MAIN_PROCESS, ProcessHelper.isMainProcess());
        }
        return editor.commit();
    }
}
