package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The state of the live atmosphere effects, as the JSON text the atmosphere panel shows.
 */
public class AtmosphereStateEvent implements BaseMarker {

    public final String content;

    public AtmosphereStateEvent(String content) {
        this.content = content;
    }
}
