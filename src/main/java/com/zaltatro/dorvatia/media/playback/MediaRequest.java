package com.zaltatro.dorvatia.media.playback;

import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

/**
 * The protocol a room-list page loads its rooms with: one page of the given size, starting at
 * page 1, handed to the callback.
 */
public interface MediaRequest {
    void requestRoomList(int page, int pageSize, ILiveRoomListEntity.RoomListCallback callback);
}
