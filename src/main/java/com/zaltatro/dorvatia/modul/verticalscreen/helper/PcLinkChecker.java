package com.zaltatro.dorvatia.modul.verticalscreen.helper;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Checks that the room the PC pushes to is streaming, through the room service's stream info
 * (a fresh request, not the cache), and tells the listener whether it can be played. A check for
 * an unknown room (id -1 or 0) does nothing.
 */
public class PcLinkChecker {
    private final PcCommandListener listener;

    public PcLinkChecker(PcCommandListener listener) {
        this.listener = listener;
    }

    public void check() {
        final long roomId = listener.getRoomId();
        if (roomId <= 0) {
            return;
        }
        AppLog.d("vsstudio", "PcLinkChecker: check: roomId=" + roomId);
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 1, new StreamRoomService.RoomEventAdapter() {
            @Override
            protected void onStreamChanged(long realRoomId, int status, @StreamLayout int layout, boolean isCache) {
                if (listener.isActivityFinishing()) {
                    return;
                }
                // Status 1 is a live stream; any other status means the PC's room is not live.
                if (status == 1) {
                    listener.onLiveRoomStreamSuccess(realRoomId);
                } else {
                    listener.onLiveRoomStreamFail(false, null, null);
                }
            }

            @Override
            protected void onEnter(long roomId) {
                // The room service reports a missing network here.
                if (listener.isActivityFinishing()) {
                    return;
                }
                listener.onLiveRoomStreamFail(true, null, null);
            }

            @Override
            protected void onFailed(long roomId, Integer errorCode, String message) {
                if (listener.isActivityFinishing()) {
                    return;
                }
                listener.onLiveRoomStreamFail(false, errorCode, message);
            }
        });
    }
}
