/*
 * Resolves a room id to a text key and a client type for the reporters. It keeps only the last
 * resolved room. A repeat request for that room gets its answer at once on the calling thread. Any
 * other request registers a status callback with the room service and gets its answer when status,
 * close or error arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

public class RoomStatusCache {

    //cache
    private long                          lastRoomId   = 0;
    /**
     * Filled only from onStatusChanged. Close and error results are never cached.
     */
    private String                        lastRoomInfo = null;
    /**
     * -1 until the first status arrives, the same value that close and error report.
     */
    @StreamClientType
    private int                           lastClientType = -1;

    private SparseArray<String>           tagNames     = new SparseArray<>();
    private SparseArray<Integer>          tagCounts    = new SparseArray<>();

    /**
     * roomKey is empty and clientType is -1 when the room closed or failed.
     */
    public interface RoomInfoCallback {
        void onResult(String roomKey, @StreamClientType int clientType);
    }

    /**
     * 取房间信息，有缓存时同步回调，否则异步获取
     */
    public void loadRoom(String roomId, final RoomInfoCallback callback) {
        // A null callback or a bad id means nothing is looked up and nothing is called back.
        if (callback == null) {
            return;
        }
        // Text that does not parse stays 0, so it is rejected by the check below just like zero or
        // a negative id.
        long tempRoomId = 0;
        try {
            tempRoomId = Long.parseLong(roomId);
        } catch (Exception e) {
        }
        if (tempRoomId <= 0) {
            return;
        }

        // A cache hit needs both the same id and a non-empty key.
        if (lastRoomId == tempRoomId && !TextUtils.isEmpty(lastRoomInfo)) {
            //回调同步方法
            callback.onResult(lastRoomInfo, lastClientType);
        } else {
            //异步
            AppLifeCycleAgent.getAgentManager().getRoomService().addStatusCallback(tempRoomId, new StreamRoomService.StatusCallback() {
                @Override
                public void onStatusChanged(long streamId, FAStreamRoomStatus status, RoomState state, boolean isSwitchSuccess) {
                    // The key is built as roomType-liveType followed by each tag. For example,
                    // roomType 1, liveType 2 and tags {5, 7} give "1-2-5-7", and no tags give
                    // "1-2".
                    int roomType = status.roomType;
                    int liveType = status.liveType;
                    int[] tags = status.roomTag;

                    int clientType = status.clientType;

                    // roomType-liveType[-tag1][-tag2]...
                    StringBuilder sb = new StringBuilder();
                    sb.append(roomType);
                    sb.append("-");
                    sb.append(liveType);
                    if (tags != null && tags.length > 0) {
                        for (int tag : tags) {
                            sb.append("-");
                            sb.append(tag);
                        }
                    }
                    String roomInfo = sb.toString();

                    // The cache is keyed by the id the service passes back, replacing whatever
                    // room was cached before.
                    lastRoomId = streamId;
                    lastRoomInfo = roomInfo;
                    lastClientType = clientType;

                    //回调异步方法
                    callback.onResult(roomInfo, lastClientType);
                }

                // Reports an empty key without touching the cache.
                @Override
                public void onRoomClosed(long streamId) {
                    callback.onResult("", -1);
                }

                @Override
                public void onRoomError(long streamId, Integer errorCode, String errorMsg) {
                    // Same empty result as a closed room.
                    callback.onResult("", -1);
                }
            });
        }
    }
}
