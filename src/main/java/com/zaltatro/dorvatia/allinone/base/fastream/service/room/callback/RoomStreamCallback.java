package com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.RoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * The answer to StreamRoomService.requestStreamInfo in the caller's terms: the room's stream
 * (onStreamInfo), no stream in the room (onNoStream) or a failed request (onFail).
 */
public abstract class RoomStreamCallback extends StreamRoomService.RoomEventAdapter {

    /** The room streams: its live status (positive while live), its layout, and whether it changed. */
    public abstract void onStreamInfo(long streamRoomId, int videoWidth, @StreamLayout int layoutType, boolean isMobileStream);

    public abstract void onNoStream(long streamRoomId);

    public abstract void onFail(long streamRoomId, Integer errorCode, String errorMsg);

    @Override
    protected void onStreamChanged(long roomId, int liveStatus, @StreamLayout int layout, boolean changed) {
        onStreamInfo(roomId, liveStatus, layout, changed);
    }

    @Override
    protected void onFailed(long roomId, Integer errorCode, String errorMsg) {
        if (errorCode != null && errorCode == RoomService.ERROR_NO_STREAM) {
            onNoStream(roomId);
        } else {
            onFail(roomId, errorCode, errorMsg);
        }
    }

    /** Entering the room tells nothing about its stream; the stream answer follows on its own. */
    @Override
    protected void onEnter(long roomId) {
    }
}
