package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationMsg;

/**
 * Relays a new relation (PrRelationMsg) to the gift target panel, which refreshes the relation
 * of the pair it shows.
 */
public class PrRelationNotifyEvent implements BaseMarker {

    public final PrRelationMsg.Content content;

    public PrRelationNotifyEvent(PrRelationMsg.Content content) {
        this.content = content;
    }
}
