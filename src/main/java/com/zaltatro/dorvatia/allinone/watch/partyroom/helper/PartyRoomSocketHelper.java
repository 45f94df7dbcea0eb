package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Socket filter of the party room: the room's chat takes only the messages of the party room being
 * watched, as the party room delegates do (message.roomId against LiveRoomInOneStaticCache.getRoomId3).
 */
public class PartyRoomSocketHelper {

    private PartyRoomSocketHelper() {
    }

    public static boolean shouldHandle(SocketMessage message) {
        return message != null && message.roomId == LiveRoomInOneStaticCache.getRoomId3();
    }
}
