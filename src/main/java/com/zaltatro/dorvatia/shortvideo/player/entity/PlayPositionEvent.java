/*
 * Event that pairs a name with an int position; both fields are public and set by the constructor.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayPositionEvent implements BaseMarker {
    public String name;
    public int position;

    public PlayPositionEvent(String name, int position) {
        this.name = name;
        this.position = position;
    }
}
