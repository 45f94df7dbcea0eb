/*
 * Maps room kind to a string flag: the cached party room gives "1", else "2"; a multiplayer
 * argument gives "2", else "1".
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flags;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class RoomFlags {

    public static String getRoomFlag() {
        return LiveRoomInOneStaticCache.isPartyRoom() ? "1" : "2";
    }

    public static String getRoomFlagFor(boolean isMultiplayerRoom) {
        return isMultiplayerRoom ? "2" : "1";
    }
}
