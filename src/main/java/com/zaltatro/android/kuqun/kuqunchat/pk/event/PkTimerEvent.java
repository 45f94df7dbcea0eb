/*
 * Timer snapshot: remaining time in milliseconds and whether the timer is paused.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkTimerEvent {
    private long remainingMillis;

    private boolean paused;

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public boolean isPaused() {
        return paused;
    }

}
