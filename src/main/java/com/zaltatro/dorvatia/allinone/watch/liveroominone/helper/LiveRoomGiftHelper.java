package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Gift rules of the live room the viewer is in.
 */
public final class LiveRoomGiftHelper {

    private LiveRoomGiftHelper() {
    }

    /**
     * Gifts go only to a room that was entered: one with a room id and its enter-room info. When
     * this is false the gift panel closes the room.
     */
    public static boolean isSendAllowed() {
        return LiveRoomInOneStaticCache.getRoomId() > 0 && LiveRoomInOneStaticCache.getEnterRoomInfo() != null;
    }
}
