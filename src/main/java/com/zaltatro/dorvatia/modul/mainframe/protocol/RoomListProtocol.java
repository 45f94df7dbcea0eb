package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

/**
 * The pages a room slider loads after the rooms of a list it was entered from that has no room
 * list of its own (the positive energy column): the home page's recommended rooms
 * (HotRecommendProtocol).
 */
public class RoomListProtocol implements MediaRequest {

    private final HotRecommendProtocol recommendProtocol = new HotRecommendProtocol(DorvatiaRouter.getContext());

    @Override
    public void requestRoomList(int page, int pageSize, ILiveRoomListEntity.RoomListCallback callback) {
        recommendProtocol.requestRoomList(page, pageSize, callback);
    }
}
