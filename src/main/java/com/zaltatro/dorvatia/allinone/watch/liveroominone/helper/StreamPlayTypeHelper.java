package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The play type to ask the stream service for: the one the room status answer gave for the current
 * room, or the caller's default where that answer gave none (not loaded yet, or -1 when the room
 * does not report its orientation).
 */
public final class StreamPlayTypeHelper {

    private StreamPlayTypeHelper() {
    }

    public static int getPlayType(Context context, int defaultType) {
        int roomPlayType = LiveRoomInOneStaticCache.getRoomStreamPlayType();
        return roomPlayType > 0 ? roomPlayType : defaultType;
    }
}
