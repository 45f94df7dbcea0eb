package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the play square page that the square's maintenance state may have changed, so it reads
 * it again and shows the maintenance view or its tabs.
 */
public class PlayTogetherMaintainEvent implements BaseMarker {
}
