package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import android.os.SystemClock;

/**
 * The PK clock synchronized with the server: the server time in seconds at the moment of sync and
 * the local elapsed realtime (ms) taken at that moment, so the server time now is serverSeconds *
 * 1000 plus the local ms elapsed since.
 */
public class PKTimer {
    private final long serverSeconds;
    private final long elapsedRealtime;

    public PKTimer(long serverSeconds) {
        this.serverSeconds = serverSeconds;
        this.elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Running once it holds a server time.
     */
    public boolean isRunning() {
        return serverSeconds > 0;
    }

    public long getServerSeconds() {
        return serverSeconds;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }
}
