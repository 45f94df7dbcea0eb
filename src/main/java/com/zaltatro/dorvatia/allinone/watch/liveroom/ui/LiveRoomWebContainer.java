package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

/**
 * The web container of a live room that a chat bridge is created for.
 */
public interface LiveRoomWebContainer {
}
