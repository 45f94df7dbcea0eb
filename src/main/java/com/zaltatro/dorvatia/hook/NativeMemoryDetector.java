package com.zaltatro.dorvatia.hook;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Java side of the native memory detector. The native library hooks malloc/free (and mmap when
 * asked) in the loaded .so files and keeps per-library counters; the summary, the leak records
 * and the stack dump are read from it. When the library can't be loaded, isAvailable() is false
 * and every other call does nothing.
 */
public class NativeMemoryDetector {

    private static final String TAG = "NativeMemoryDetector";
    private static final String LIB_NAME = "fanativememhook";

    private static volatile NativeMemoryDetector instance;

    private final boolean available;
    private volatile boolean detecting;
    private volatile boolean dumping;

    private NativeMemoryDetector() {
        boolean loaded = false;
        try {
            System.loadLibrary(LIB_NAME);
            loaded = true;
        } catch (Throwable t) {
            AppLog.debug(TAG, "load " + LIB_NAME + " failed: " + t);
        }
        available = loaded;
    }

    public static NativeMemoryDetector getInstance() {
        if (instance == null) {
            synchronized (NativeMemoryDetector.class) {
                if (instance == null) {
                    instance = new NativeMemoryDetector();
                }
            }
        }
        return instance;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isDetecting() {
        return detecting;
    }

    /** True while a stack dump is being written; the records are not read meanwhile. */
    public boolean isDumping() {
        return dumping;
    }

    public void start(Context context, boolean recordStack, boolean hookMmap, boolean reset) {
        startDetect(context, recordStack, hookMmap, reset);
    }

    /**
     * Starts the hooks on the first call (or again after stopDetect); with reset the counters
     * collected so far are cleared. Later calls only refresh the per-library statistics.
     */
    public synchronized void startDetect(Context context, boolean recordStack, boolean hookMmap, boolean reset) {
        if (!available) {
            return;
        }
        try {
            if (!detecting) {
                String libDir = context != null ? context.getApplicationInfo().nativeLibraryDir : null;
                nativeStart(libDir, recordStack, hookMmap);
                detecting = true;
            }
            if (reset) {
                nativeReset();
            }
            nativeRefresh();
        } catch (Throwable t) {
            AppLog.debug(TAG, "startDetect failed: " + t);
        }
    }

    public synchronized void stopDetect() {
        if (!available || !detecting) {
            return;
        }
        try {
            nativeStop();
        } catch (Throwable t) {
            AppLog.debug(TAG, "stopDetect failed: " + t);
        }
        detecting = false;
    }

    /** Memory held per library, one line each; null when nothing has been collected. */
    public String getMemorySummary() {
        if (!available) {
            return null;
        }
        try {
            String summary = nativeGetSummary();
            return TextUtils.isEmpty(summary) ? null : summary;
        } catch (Throwable t) {
            AppLog.debug(TAG, "getMemorySummary failed: " + t);
            return null;
        }
    }

    public void dumpStack(String path) {
        if (!available || TextUtils.isEmpty(path)) {
            return;
        }
        dumping = true;
        try {
            nativeDumpStack(path);
        } catch (Throwable t) {
            AppLog.debug(TAG, "dumpStack failed: " + t);
        } finally {
            dumping = false;
        }
    }

    private static native void nativeStart(String libDir, boolean recordStack, boolean hookMmap);

    private static native void nativeReset();

    private static native void nativeRefresh();

    private static native void nativeStop();

    private static native String nativeGetSummary();

    private static native void nativeDumpStack(String path);
}
