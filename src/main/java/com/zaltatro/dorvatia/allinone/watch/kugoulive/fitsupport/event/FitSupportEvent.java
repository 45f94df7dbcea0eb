package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the screen fit of the room changes, so panels reset their layout. Carries no
 * fields; receiving the event is itself the signal.
 */
public class FitSupportEvent implements BaseMarker {
}
