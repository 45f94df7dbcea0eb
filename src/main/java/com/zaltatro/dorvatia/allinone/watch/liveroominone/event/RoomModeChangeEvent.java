package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the room's mode changes; the lucky gift wheel pauses its countdown while hidden. Carries no fields; receiving the event is itself the signal.
 */
public class RoomModeChangeEvent implements BaseMarker {
}
