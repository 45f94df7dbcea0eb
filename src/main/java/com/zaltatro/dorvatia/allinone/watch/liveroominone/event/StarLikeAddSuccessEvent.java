package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a like for the star has been added. Carries no fields; receiving the event is itself the signal.
 */
public class StarLikeAddSuccessEvent implements BaseMarker {
}
