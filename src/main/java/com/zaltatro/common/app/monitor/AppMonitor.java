package com.zaltatro.common.app.monitor;

import com.zaltatro.common.app.monitor.strictmode.StrictModeConfigurer;

import java.io.File;

/**
 * Starts the app's monitoring with the config the app sets: makes the monitor folder and, when the
 * config asks for it, applies the StrictMode checks listed there.
 */
public class AppMonitor {

    private static final AppMonitor INSTANCE = new AppMonitor();
    private boolean started;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    private AppMonitor() {
    }

    public void setConfig(IMonitorConfig config) {
        MonitorEnv.getInstance().setConfig(config);
    }

    /** Does nothing without a config, with monitoring off, or when already started. */
    public synchronized void start() {
        IMonitorConfig config = MonitorEnv.getInstance().getConfig();
        if (started || config == null || !config.isEnabled()) {
            return;
        }
        started = true;
        if (config.getMonitorDir() != null) {
            File dir = new File(config.getMonitorDir());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                MonitorUtil.log("AppMonitor", "cannot create " + dir);
            }
        }
        if (config.isStrictMode()) {
            StrictModeConfigurer.enableStrictMode();
        }
        MonitorUtil.log("AppMonitor", "started for " + config.getMainProcessName());
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
