/*
 * Score entry whose kind is fixed at construction, while points and time are set afterwards
 * through setters and default to 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

/**
 * 排行信息
 */
public class PkScoreEvent {
    private int kind;
    private int points;
    private long time;

    public PkScoreEvent(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
