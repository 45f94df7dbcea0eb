/*
 * Adapts room-service events into switch results for subclasses, which must implement all three
 * result methods; entering a room is ignored.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.RoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * 切流的回调：房间service的事件转成成功、网络错误（没有推送通道，请求发不出去）和失败
 */
public abstract class StreamSwitchCallback extends StreamRoomService.RoomEventAdapter {

    @Override
    protected void onEnter(long roomId) {
    }

    @Override
    protected void onStreamChanged(long roomId, int status, @StreamLayout int layout, boolean isChanged) {
        onSuccess(roomId, status, layout, isChanged);
    }

    @Override
    protected void onFailed(long roomId, Integer statusCode, String msg) {
        // statusCode is boxed and may be null, so it is checked before unboxing; only
        // ERROR_NO_PUSH goes to onNetError, and null or any other code goes to onFail.
        if (statusCode != null && statusCode == RoomService.ERROR_NO_PUSH) {
            onNetError(roomId);
        } else {
            onFail(roomId, statusCode, msg);
        }
    }

    /**
     * isLocalStream receives the isChanged flag of the room event.
     */
    public abstract void onSuccess(long roomId, int status, @StreamLayout int targetLayout, boolean isLocalStream);

    public abstract void onNetError(long roomId);

    public abstract void onFail(long roomId, Integer statusCode, String msg);
}
