package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

/**
 * The party room's web game asked for another room background colour; subscribers of
 * {@link PrBackgroundColorEvent} get it as well.
 */
public class BgColorEvent extends PrBackgroundColorEvent {

    public BgColorEvent(String color) {
        super(color);
    }
}
