package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

/**
 * Posted when a talent show star is picked as the gift receiver; the gift store drops that target
 * from its list.
 */
public class TalentShowGiftEvent implements BaseMarker {
    public final GiftTarget target;

    public TalentShowGiftEvent(GiftTarget target) {
        this.target = target;
    }
}
