package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by the party room's bottom bar when the gift guide that stood in for the gift button goes
 * away; shown tells whether it was on screen until then.
 */
public class PrGiftGuideEvent implements BaseMarker {
    public final boolean shown;

    public PrGiftGuideEvent(boolean shown) {
        this.shown = shown;
    }
}
