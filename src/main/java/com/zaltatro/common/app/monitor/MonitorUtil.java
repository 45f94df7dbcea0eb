package com.zaltatro.common.app.monitor;

import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Small helpers of the monitor.
 */
public class MonitorUtil {

    /**
     * Monitor parts that keep unlocked state may only run on the main thread. A call from another
     * thread fails in the test environment and is logged otherwise.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        IMonitorConfig config = MonitorEnv.getInstance().getConfig();
        String message = "monitor called off the main thread: " + Thread.currentThread().getName();
        if (config != null && config.isTestEnvironment()) {
            throw new IllegalStateException(message);
        }
        Log.e("AppMonitor", message);
    }

    /** The text of the file, or null when it is missing or cannot be read. */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Logs when the config turns the monitor's log on. */
    public static void log(String tag, String message) {
        IMonitorConfig config = MonitorEnv.getInstance().getConfig();
        if (config != null && config.isLogEnabled()) {
            Log.d(tag, message);
        }
    }
}
