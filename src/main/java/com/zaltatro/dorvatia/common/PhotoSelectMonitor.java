package com.zaltatro.dorvatia.common;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Times the photo picker: begin() when it is opened, end(result) when it closes; the time it was
 * open and its result are logged. A begin without end is replaced by the next begin.
 */
public class PhotoSelectMonitor {

    private static final String TAG = "PhotoSelectMonitor";
    private static final PhotoSelectMonitor INSTANCE = new PhotoSelectMonitor();

    private long beginTime = -1;

    private PhotoSelectMonitor() {
    }

    public static PhotoSelectMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void begin() {
        beginTime = SystemClock.elapsedRealtime();
    }

    /** result: how the picker closed (1 closed by the page itself). An end without begin is ignored. */
    public synchronized void end(int result) {
        if (beginTime < 0) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - beginTime;
        beginTime = -1;
        AppLog.debug(TAG, "photo select end: result=" + result + " cost=" + cost + "ms");
    }
}
