package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

/**
 * Hands a message the client builds itself (e.g. a gift shown for a music PK notice) to the
 * current room's socket listeners, as if the server had sent it.
 */
public final class SocketMessageDispatcher {

    private SocketMessageDispatcher() {
    }

    public static void dispatch(int cmd, Object entity, LiveRoomType roomType) {
        if (entity == null) {
            return;
        }
        int roomId = roomType == LiveRoomType.MOBILE ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3();
        if (roomId <= 0) {
            roomId = roomType == LiveRoomType.MOBILE ? LiveRoomInOneStaticCache.getRoomId3() : MobileLiveStaticCache.getRoomId5();
        }
        SocketMessage message = new SocketMessage(cmd, JsonUtils2.toJson(entity));
        message.roomId = roomId;
        SocketManager.send(roomId, message);
    }
}
