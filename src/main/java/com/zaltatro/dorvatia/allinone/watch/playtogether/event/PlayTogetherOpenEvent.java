package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the play-together square page that is showing to open the play-together entry.
 */
public class PlayTogetherOpenEvent implements BaseMarker {
}
