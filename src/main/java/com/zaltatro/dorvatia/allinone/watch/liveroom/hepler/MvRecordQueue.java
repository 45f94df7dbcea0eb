/*
 * Holds process-wide MV bookkeeping in one shared instance: a set of video ids already handled and
 * a per-room count that decreaseRoomCount lowers. The instance is created once, when getInstance
 * first loads InstanceHolder.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;

import java.util.HashMap;
import java.util.LinkedList;

public class MvRecordQueue {

    private final String tag = "MvRecordQueueHepler";
    private static int stateCounter = 0;
    /**
     * Status codes that MvQueryCallback compares with MvStatusInfo.status; they are
     * package-private so it can read them.
     */
    static int STATUS_CONTINUE = 1;
    static int STATUS_SUCCESS = 2;
    private static int STATUS_WAIT = 3;
    private static int STATUS_CLOSED = 4;
    private LinkedList<MvStatusInfo> mvList;
    private HashMap<Long, String> roomNames;
    private boolean initialized = false;
    private HashMap<Long, Boolean> handledVideoIds;
    private HashMap<Long, Integer> roomCounts;

    private MvRecordQueue() {
        mvList = new LinkedList<>();
        roomNames = new HashMap<>();
        handledVideoIds = new HashMap<>();
        roomCounts = new HashMap<>();
    }

    public static MvRecordQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * An absent room id is left alone. A count of 2 becomes 1, while 1 reaches 0 and the entry is
     * removed, so a room never stays at zero.
     */
    public void decreaseRoomCount(long roomId) {
        if (roomCounts.containsKey(roomId)) {
            int count = roomCounts.get(roomId) - 1;
            if (count <= 0) {
                roomCounts.remove(roomId);
            } else {
                roomCounts.put(roomId, count);
            }
        }
    }

    private static class InstanceHolder {

        private static final MvRecordQueue INSTANCE = new MvRecordQueue();
    }

    public void markHandled(Long videoId) {
        handledVideoIds.put(videoId, true);
    }

    public boolean isHandled(Long videoId) {
        return handledVideoIds.containsKey(videoId);
    }

}
