package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * Decides how a room tapped in a list is entered.
 */
public final class LiveRoomEnterHelper {

    private LiveRoomEnterHelper() {
    }

    /**
     * The room already open is entered again on its own, without the list to slide through.
     */
    public static boolean shouldEnterSingleRoom(int roomId) {
        return CurrentLiveRoom.isCurrentRoom(roomId);
    }
}
