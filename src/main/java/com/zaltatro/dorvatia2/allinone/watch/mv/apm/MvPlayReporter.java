package com.zaltatro.dorvatia2.allinone.watch.mv.apm;

import android.os.SystemClock;

/**
 * Counts how long the MV was actually watched: from the first frame, without the paused spans,
 * until playback ends (finish).
 */
public class MvPlayReporter {
    private long watchDurationMs;
    /** Start of the running span, 0 when none runs. */
    private long spanStart;
    private boolean finished;

    public void onFirstFrame() {
        finished = false;
        startSpan();
    }

    public void onPause() {
        endSpan();
    }

    public void onResume() {
        if (!finished) {
            startSpan();
        }
    }

    /**
     * Ends the watching: the running span is counted. exit is true when the page is closed, false
     * when playback completed or failed (a later first frame starts counting again).
     */
    public void finish(boolean exit) {
        endSpan();
        finished = true;
    }

    /** The watched time in ms. */
    public long getWatchDuration() {
        if (spanStart > 0) {
            return watchDurationMs + (SystemClock.elapsedRealtime() - spanStart);
        }
        return watchDurationMs;
    }

    private void startSpan() {
        if (spanStart == 0) {
            spanStart = SystemClock.elapsedRealtime();
        }
    }

    private void endSpan() {
        if (spanStart > 0) {
            watchDurationMs += SystemClock.elapsedRealtime() - spanStart;
            spanStart = 0;
        }
    }
}
