package com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Remembers which mic-state layout was last applied to which room, so a layout is only laid out
 * again when the room or the mic state changes.
 */
public class RoomLayoutRecorder {
    private static String micStateKey;
    private static int roomId;

    private RoomLayoutRecorder() {
    }

    public static synchronized void setMicStateKey(String key) {
        micStateKey = key;
    }

    public static synchronized String getMicStateKey() {
        return micStateKey;
    }

    public static synchronized int getRoomId() {
        return roomId;
    }

    /**
     * A new room forgets the mic-state key recorded for the old one.
     */
    public static synchronized void onEnterRoomInfoUpdated() {
        int current = LiveRoomInOneStaticCache.getRoomId();
        if (current != roomId) {
            roomId = current;
            micStateKey = null;
        }
    }
}
