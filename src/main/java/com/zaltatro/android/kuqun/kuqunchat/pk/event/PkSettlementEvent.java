/*
 * Result record holding a result code, score, position, time and name; getPosition returns the
 * stored Point reference, so changing it changes the event.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

import android.graphics.Point;

public class PkSettlementEvent {
    private int result;
    private int score;
    private Point position;
    private long time;
    private String name;

    public int getResult() {
        return result;
    }

    public int getScore() {
        return score;
    }

    public Point getPosition() {
        return position;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
