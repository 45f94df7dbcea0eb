package com.zaltatro.dorvatia.allinone.watch.stream.info;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * Asks the stream room service for a room's status while entering it (as RoomStatusRequester does)
 * and hands it to the caller once: its live type, room type, tags, the room the star is live in
 * (liveStarRoomId) and the room to report and switch to (the co-live room, else the room itself).
 */
public class StreamInfoFetcher {

    private static final StreamInfoFetcher INSTANCE = new StreamInfoFetcher();

    public interface StreamInfoCallback {
        void onStreamInfo(boolean roomSwitched, int status, int backupPlayType, int[] downStreamArr,
                          boolean disableGetOrientation, long liveStarRoomId, long reportRoomId);
    }

    public static StreamInfoFetcher getInstance() {
        return INSTANCE;
    }

    private StreamInfoFetcher() {
    }

    /**
     * A status the service holds and that has not expired comes back at once; otherwise the
     * service's status callback delivers it. A closed room or an error gives no result.
     */
    public void requestStreamInfo(final int roomId, final StreamInfoCallback callback) {
        if (callback == null || roomId <= 0) {
            return;
        }
        final StreamRoomService service = AppLifeCycleAgent.getInstance().getRoomService();
        StreamRoomService.StatusCallback statusCallback = new StreamRoomService.StatusCallback() {
            @Override
            public void onStatusChanged(long rid, FAStreamRoomStatus status, RoomState state, boolean switched) {
                service.removeStatusCallback(roomId, this);
                if (status != null) {
                    deliver(roomId, status, switched, callback);
                }
            }

            @Override
            public void onRoomClosed(long rid) {
                service.removeStatusCallback(roomId, this);
            }

            @Override
            public void onRoomError(long rid, Integer errorCode, String errorMsg) {
                service.removeStatusCallback(roomId, this);
            }
        };
        service.addStatusCallback(roomId, statusCallback);
        FAStreamRoomStatus status = service.getRoomStatus(roomId, true);
        if (status != null && !status.isExpire()) {
            service.removeStatusCallback(roomId, statusCallback);
            deliver(roomId, status, false, callback);
        }
    }

    /**
     * A status whose stream type is not known yet (-1) gives no orientation.
     */
    private static void deliver(int roomId, FAStreamRoomStatus status, boolean switched, StreamInfoCallback callback) {
        long reportRoomId = status.liveInRoomId > 0 ? status.liveInRoomId : roomId;
        callback.onStreamInfo(switched, status.liveType, status.roomType, status.roomTag,
                status.clientType < 0, status.liveStarRoomId, reportRoomId);
    }
}
