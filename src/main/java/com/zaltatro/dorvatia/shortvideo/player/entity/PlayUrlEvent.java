/*
 * Event that carries a single url string, given to the constructor.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayUrlEvent implements BaseMarker {

    public String url;

    public PlayUrlEvent(String url) {
        this.url = url;
    }
}
