package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;

/**
 * Enters a play-together room by its id alone (no card entity, cover or swipe list): the live
 * room's own entry (liveroom.hepler.RoomEnterHelper) opens it, with the room's refer and the
 * square's source.
 */
public class RoomEnterHelper {

    /**
     * roomReferId is the room entry's refer id, referId the square's source name.
     */
    public static void openRoom(Context ctx, long roomId, int roomReferId, String referId) {
        com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomEnterHelper.enterRoom(ctx, String.valueOf(roomId),
                0, 0, null, null, roomReferId, MiniProgramRoomHelper.toFASource(referId));
    }
}
