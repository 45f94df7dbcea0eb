/*
 * Event that carries a single id string, set through the constructor.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayIdEvent implements BaseMarker {
    public String id;

    public PlayIdEvent(String id) {
        this.id = id;
    }
}
