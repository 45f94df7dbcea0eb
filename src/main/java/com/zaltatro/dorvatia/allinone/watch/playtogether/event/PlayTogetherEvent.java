package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the play-together config changes, so pages re-read it. Carries no fields; receiving the event is itself the signal.
 */
public class PlayTogetherEvent implements BaseMarker {
}
