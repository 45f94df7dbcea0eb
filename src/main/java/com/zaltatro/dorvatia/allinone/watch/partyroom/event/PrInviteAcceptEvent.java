package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the user accepted an invitation onto a mic seat of the party room.
 */
public class PrInviteAcceptEvent implements BaseMarker {
}
