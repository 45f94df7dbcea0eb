package com.zaltatro.common.memory;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Debug;
import android.preference.PreferenceManager;

import com.zaltatro.dorvatia.leakmonitor.log.MemoryLogger;

import java.io.File;

import shark.HeapAnalysisSuccess;

/**
 * Writes hprof heap dumps of this process, one file per location (a new dump replaces the last),
 * and remembers where the latest went so that an analysis on the next launch finds it.
 */
public class HeapDumper {

    private static final String TAG = "MemoryMonitor";
    private static final String DUMP_DIR = "leak";
    private static final String DUMP_FILE = "dump.hprof";
    private static final String KEY_DUMP_PATH = "key_leak_heap_dump_path";

    /** Gets the result of an analysis: null when it did not succeed. */
    public interface AnalysisListener {
        void onAnalysisResult(HeapAnalysisSuccess result);
    }

    private final Application application;

    public HeapDumper(Application application) {
        this.application = application;
    }

    /**
     * Dumps the heap to the external or internal files dir. On failure the returned file does not
     * exist (its length is 0).
     */
    public File dumpHeap(boolean isExternal) {
        File dir = isExternal ? application.getExternalFilesDir(DUMP_DIR) : new File(application.getFilesDir(), DUMP_DIR);
        if (dir == null) {
            dir = new File(application.getFilesDir(), DUMP_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, DUMP_FILE);
        if (file.exists()) {
            file.delete();
        }
        try {
            Debug.dumpHprofData(file.getAbsolutePath());
            MemoryLogger.log(TAG, "dump heap : " + file.getAbsolutePath() + " size : " + file.length());
        } catch (Throwable e) {
            MemoryLogger.log(TAG, "dump heap failed : " + e);
            file.delete();
        }
        prefs().edit().putString(KEY_DUMP_PATH, file.getAbsolutePath()).apply();
        return file;
    }

    /** Path of the latest dump; the internal location while none was made. */
    public String getHeapDumpPath() {
        String def = new File(new File(application.getFilesDir(), DUMP_DIR), DUMP_FILE).getAbsolutePath();
        return prefs().getString(KEY_DUMP_PATH, def);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
