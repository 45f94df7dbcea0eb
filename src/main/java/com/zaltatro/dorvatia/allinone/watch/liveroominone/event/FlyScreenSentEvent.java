package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a fly-screen message has been sent. Carries no fields; receiving the event is itself the signal.
 */
public class FlyScreenSentEvent implements BaseMarker {
}
