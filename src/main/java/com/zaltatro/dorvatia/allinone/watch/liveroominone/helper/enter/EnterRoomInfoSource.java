package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter;

/**
 * What the room-enter flow reads about the room being entered: its id, orientation and the state
 * of its stream.
 */
public interface EnterRoomInfoSource {

    String getRoomId();

    boolean isVerticalRoom();

    boolean isPlaying();

    int getStreamType();

    boolean isMute();

    boolean isPlayback();
}
