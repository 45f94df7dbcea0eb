package com.zaltatro.dorvatia.shortvideo.player.view;

import android.graphics.PointF;

/**
 * An event of the short-video player page, sent through its PlayerHost (what = the event code,
 * obj = its value, point = a screen point for events such as the floating heart).
 */
public class PlayerEvent {
    public int what;
    public Object obj;
    public PointF point;

    public PlayerEvent() {
    }

    public PlayerEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
