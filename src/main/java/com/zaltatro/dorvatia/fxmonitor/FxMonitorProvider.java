package com.zaltatro.dorvatia.fxmonitor;

import android.app.Application;

/**
 * What the app gives the main-thread monitor: its application, and callbacks for a detected stall
 * and for the main thread answering again afterwards.
 */
public interface FxMonitorProvider {

    enum MonitorExceptionType {
        /** The main thread did not run a posted check within the timeout. */
        ANR
    }

    Application getApplication();

    void onMonitorEvent(MonitorExceptionType type);

    void onReset();
}
