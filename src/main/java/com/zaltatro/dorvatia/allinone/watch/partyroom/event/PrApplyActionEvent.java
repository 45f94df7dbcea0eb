package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the room answered the user's application for a mic seat; actionType is the
 * answer's action as the room sent it.
 */
public class PrApplyActionEvent implements BaseMarker {
    public final int actionType;

    public PrApplyActionEvent(int actionType) {
        this.actionType = actionType;
    }
}
