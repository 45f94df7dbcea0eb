package com.zaltatro.dorvatia.allinone.watch.connectmic.apm;

import android.util.Log;

/**
 * The trace of a viewer's connect-mic session: each step (a socket command or a place in the
 * flow, and what happened there) goes to the log while the room's connect-mic config turns
 * reportLog on.
 */
public class ConnectApm {
    private static final String TAG = "ConnectApm";
    private static volatile ConnectApm instance;

    private volatile boolean reportLog;

    public static ConnectApm getInstance() {
        if (instance == null) {
            synchronized (ConnectApm.class) {
                if (instance == null) {
                    instance = new ConnectApm();
                }
            }
        }
        return instance;
    }

    public void setReportLog(boolean reportLog) {
        this.reportLog = reportLog;
    }

    public void report(Object step, String message) {
        if (!reportLog) {
            return;
        }
        Log.i(TAG, step + ": " + message);
    }
}
