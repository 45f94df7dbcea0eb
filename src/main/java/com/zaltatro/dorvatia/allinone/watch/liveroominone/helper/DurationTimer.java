package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.os.SystemClock;

/**
 * Measures one running span on the elapsedRealtime clock: start() begins it, getElapsedTime()
 * reads it in milliseconds (0 while not started) and reset() stops it.
 */
public class DurationTimer {

    private long startTime;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public long getElapsedTime() {
        return running ? SystemClock.elapsedRealtime() - startTime : 0;
    }

    public void reset() {
        running = false;
        startTime = 0;
    }
}
