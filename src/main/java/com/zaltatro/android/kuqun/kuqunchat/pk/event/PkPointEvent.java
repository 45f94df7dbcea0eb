/*
 * Pairs an id with a Point; getPosition hands out the stored Point itself, not a copy.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

import android.graphics.Point;

public class PkPointEvent {
    private int id;
    private Point position;

    public int getId() {
        return id;
    }

    public Point getPosition() {
        return position;
    }
}
