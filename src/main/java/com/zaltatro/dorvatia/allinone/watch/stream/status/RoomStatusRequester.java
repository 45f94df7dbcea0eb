package com.zaltatro.dorvatia.allinone.watch.stream.status;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * Asks the stream room service for a room's status (as RoomStatusCache does) and hands it to the
 * caller once. A room streamed as client type 2 plays in the landscape layout.
 */
public class RoomStatusRequester {

    private static final RoomStatusRequester INSTANCE = new RoomStatusRequester();

    public interface Callback {
        void onResult(boolean isLandscape, int roomStatus, int current, int[] roomTabs, boolean isFirstLive, long pkAgreeId, long isStartPkAgree);
    }

    public static RoomStatusRequester getInstance() {
        return INSTANCE;
    }

    private RoomStatusRequester() {
    }

    /**
     * The room service calls back once the status is fetched; a closed room or an error gives no
     * result. The stream service's status carries no first-live or PK-agree data.
     */
    public void request(final long roomId, final Callback callback) {
        if (callback == null || roomId <= 0) {
            return;
        }
        final StreamRoomService service = AppLifeCycleAgent.getInstance().getRoomService();
        StreamRoomService.StatusCallback statusCallback = new StreamRoomService.StatusCallback() {
            @Override
            public void onStatusChanged(long rid, FAStreamRoomStatus status, RoomState state, boolean switched) {
                service.removeStatusCallback(roomId, this);
                if (status != null) {
                    deliver(status, callback);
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
        // A status the service already holds comes back at once, without a callback.
        FAStreamRoomStatus status = service.getRoomStatus(roomId, true);
        if (status != null && !status.isExpire()) {
            service.removeStatusCallback(roomId, statusCallback);
            deliver(status, callback);
        }
    }

    private static void deliver(FAStreamRoomStatus status, Callback callback) {
        callback.onResult(status.clientType == 2, status.liveType, status.roomType, status.roomTag, false, 0L, 0L);
    }
}
