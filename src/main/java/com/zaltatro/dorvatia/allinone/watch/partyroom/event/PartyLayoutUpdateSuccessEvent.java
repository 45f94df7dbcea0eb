package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted once the party info area has been laid out again (top margin and size set).
 */
public class PartyLayoutUpdateSuccessEvent implements BaseMarker {
}
