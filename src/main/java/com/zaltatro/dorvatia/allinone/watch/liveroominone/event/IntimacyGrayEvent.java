package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Hides the intimacy panel of the title bar outside the enhanced layout. Carries no fields; receiving the event is itself the signal.
 */
public class IntimacyGrayEvent implements BaseMarker {
}
