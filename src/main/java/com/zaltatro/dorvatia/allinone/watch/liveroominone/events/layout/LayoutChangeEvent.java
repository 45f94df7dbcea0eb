package com.zaltatro.dorvatia.allinone.watch.liveroominone.events.layout;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the room's layout changes, so floating views refresh their place. Carries no fields; receiving the event is itself the signal.
 */
public class LayoutChangeEvent implements BaseMarker {
}
