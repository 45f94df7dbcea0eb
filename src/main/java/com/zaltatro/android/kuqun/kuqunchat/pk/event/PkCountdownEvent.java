/*
 * Countdown notice carrying an id, a finished flag and a duration.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkCountdownEvent {
    private int id;
    private boolean finished;
    private long durationMillis;

    public int getId() {
        return id;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Integer division truncates: 2500 ms gives 2.
     */
    public long getDurationSeconds() {
        return durationMillis / 1000;
    }
}
