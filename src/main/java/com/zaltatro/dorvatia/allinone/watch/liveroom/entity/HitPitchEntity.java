package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

/**
 * A stretch of the singer's voice that meets a standard note: it ends at endTime (ms from the
 * start of drawing), lasts duration ms and has the note's pitch. hitContinueTime counts how long
 * the hit has lasted without a break.
 */
public class HitPitchEntity extends StandardPitchEntity {

    private long hitContinueTime;

    public HitPitchEntity(long endTime, long duration, int pitch) {
        setStartTime((int) (endTime - duration));
        setDuration(duration);
        setPitch(pitch);
    }

    public void setDuration(long duration) {
        setDuration((int) duration);
    }

    public long getHitContinueTime() {
        return hitContinueTime;
    }

    public void setHitContinueTime(long hitContinueTime) {
        this.hitContinueTime = hitContinueTime;
    }
}
