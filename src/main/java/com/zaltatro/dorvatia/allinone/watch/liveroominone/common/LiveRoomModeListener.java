package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;

/**
 * Told by the delegate manager and the media dispatcher when the room switches mode.
 */
public interface LiveRoomModeListener {
    void onRoomModeChanged(LiveRoomMode mode);
}
