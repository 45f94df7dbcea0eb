package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the user sends a gift by clicking continuously; receiving it is the signal.
 */
public class LiveRoomContinuousClickEvent implements BaseMarker {
}
