/*
 * A process-wide singleton that holds the monitor config, which the app sets through AppMonitor,
 * and an ApmMonitor that tallies the outcomes of APM reports. The config field is volatile and is
 * copied into a local before use, so a concurrent replacement cannot turn it null between the
 * check and the call. ApmMonitor counts every result. It appends a line to a log file in the
 * monitor folder only when a config exists, has monitoring on and names a folder.
 */
package com.zaltatro.common.app.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The monitor's shared state: the config the app set and the monitors that the code reports to.
 */
public class MonitorEnv {

    private static final MonitorEnv INSTANCE = new MonitorEnv();

    private volatile IMonitorConfig config;
    private final ApmMonitor apmMonitor = new ApmMonitor();

    public static MonitorEnv getInstance() {
        return INSTANCE;
    }

    private MonitorEnv() {
    }

    void setConfig(IMonitorConfig config) {
        this.config = config;
    }

    /** The config; null until AppMonitor.setConfig. */
    public IMonitorConfig getConfig() {
        return config;
    }

    public Context getContext() {
        IMonitorConfig c = config;
        return c != null ? c.getContext() : null;
    }

    public ApmMonitor getApmMonitor() {
        return apmMonitor;
    }

    /**
     * Counts the results of the APM reports; while monitoring is on, each result is also written
     * to apm_result.log in the monitor folder.
     */
    public static class ApmMonitor {
        static final String LOG_FILE = "apm_result.log";
        private int okCount;
        private int failCount;

        public void onApmResult(boolean ok, String content) {
            synchronized (this) {
                if (ok) {
                    okCount++;
                } else {
                    failCount++;
                }
            }
            IMonitorConfig c = getInstance().getConfig();
            if (c == null || !c.isEnabled() || c.getMonitorDir() == null) {
                return;
            }
            MonitorUtil.log("AppMonitor", "apm " + (ok ? "ok " : "fail ") + content);
            File dir = new File(c.getMonitorDir());
            // If the folder cannot be made, the result is counted but not logged.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            Writer writer = null;
            try {
                // The true flag opens the file for appending, so earlier lines stay.
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
                writer.write(System.currentTimeMillis() + "\t" + (ok ? 1 : 0) + "\t" + content + "\n");
            } catch (IOException e) {
                MonitorUtil.log("AppMonitor", "apm log failed: " + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        public synchronized int getOkCount() {
            return okCount;
        }

        public synchronized int getFailCount() {
            return failCount;
        }
    }
}
