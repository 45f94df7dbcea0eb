package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the play-together page to refresh what it plays. Carries no fields; receiving the event is itself the signal.
 */
public class PlayTogetherUpdateEvent implements BaseMarker {
}
