/*
 * Adapts room-service events into stream-info results: a stream change becomes
 * onGetStreamInfoSuccess and a failure becomes onGetStreamInfoFail, while entering a room is
 * ignored. All three result hooks are empty, so a subclass overrides only those it needs.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * 拉流信息请求的回调：房间service的事件（onStreamChanged/onFailed）转成取流信息成功/失败。
 * 使用方可以覆写任一组方法。
 */
public abstract class StreamInfoCallback extends StreamRoomService.RoomEventAdapter {

    @Override
    protected void onEnter(long roomId) {
    }

    @Override
    protected void onStreamChanged(long roomId, int status, @StreamLayout int layout, boolean isChanged) {
        onGetStreamInfoSuccess(roomId, status, layout, isChanged);
    }

    @Override
    protected void onFailed(long roomId, Integer errorCode, String errorMessage) {
        onGetStreamInfoFail(roomId, errorCode, errorMessage);
    }

    public void onGetStreamInfoSuccess(long roomId, int status, @StreamLayout int currentLayout, boolean isChanged) {
    }

    public void onGetStreamInfoFail(long roomId, Integer errorCode, String errorMessage) {
    }

    /**
     * No room event in this class leads to this hook; it fires only when other code calls it
     * directly.
     */
    public void onGetStreamInfoCancel(long roomId) {
    }
}
