package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room;

/**
 * Listener of the live room that ViewerMessageAdapter keeps (set through setRoomListener); the adapter calls nothing on it.
 */
public interface RoomListener {
}
