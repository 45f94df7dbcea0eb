package com.zaltatro.dorvatia.cache;

import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

/**
 * Holds the room list a list page hands to the room it opens (set together with the
 * IS_SLIDE_FXEACHTOKUQUN_LIST flag), so the opened room can slide through the same rooms. Each
 * put replaces the list before.
 */
public class LiveRoomEntityCache {
    private static volatile ILiveRoomListEntity roomList;

    public static void put(ILiveRoomListEntity entity) {
        roomList = entity;
    }
}
