package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The party room's game asked for another room background colour (bgColor, as the game sent it;
 * empty for the default background).
 */
public class PrBackgroundColorEvent implements BaseMarker {
    public final String color;

    public PrBackgroundColorEvent(String color) {
        this.color = color;
    }
}
