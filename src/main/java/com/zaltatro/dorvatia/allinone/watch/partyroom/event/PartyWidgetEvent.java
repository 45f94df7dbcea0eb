package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the party room's top widget page shows (true) or hides (false) itself.
 */
public class PartyWidgetEvent implements BaseMarker {
    public final boolean shown;

    public PartyWidgetEvent(boolean shown) {
        this.shown = shown;
    }
}
