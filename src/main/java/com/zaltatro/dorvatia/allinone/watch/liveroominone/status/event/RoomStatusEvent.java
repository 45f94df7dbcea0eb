package com.zaltatro.dorvatia.allinone.watch.liveroominone.status.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the room's status changes. Carries no fields; receiving the event is itself the signal.
 */
public class RoomStatusEvent implements BaseMarker {
}
