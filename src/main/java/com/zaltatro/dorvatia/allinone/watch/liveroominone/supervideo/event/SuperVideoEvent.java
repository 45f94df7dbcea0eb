package com.zaltatro.dorvatia.allinone.watch.liveroominone.supervideo.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the super video entrance of the room is shown or hidden. Carries no fields; receiving the event is itself the signal.
 */
public class SuperVideoEvent implements BaseMarker {
}
