package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

/**
 * A live room that plays a list (the PC room): it answers for its display modes and decides when
 * its live float window may be shown.
 */
public interface PlaylistManager extends LiveRoomDelegate, FloatPolicy {
}
