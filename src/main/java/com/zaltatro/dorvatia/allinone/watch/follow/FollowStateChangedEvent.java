package com.zaltatro.dorvatia.allinone.watch.follow;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the viewer followed or unfollowed the star. Carries no fields; receiving the event
 * is itself the signal.
 */
public class FollowStateChangedEvent implements BaseMarker {
}
