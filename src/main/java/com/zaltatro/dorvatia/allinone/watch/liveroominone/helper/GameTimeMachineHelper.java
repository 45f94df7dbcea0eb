package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.GameLiveHistoryApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

/**
 * The game time machine (one-tap replay of a game live) of the room being entered: the room list
 * entry the room was entered from says whether it is one, and which video (type and id) to play.
 */
public class GameTimeMachineHelper {

    private static final String TAG = "GameTimeMachine";

    private GameTimeMachineHelper() {
    }

    /** The room was entered from a list entry marked as a game time machine. */
    public static boolean isActive() {
        ILiveRoomListEntity entity = LiveRoomInOneStaticCache.getRoomListEntity();
        return entity != null && entity.isGameTimeMachine();
    }

    /**
     * Asks the video of the entry's game time machine; the answer goes to callback. Type 1 asks
     * for a video filtered by its url, as PlaybackDelegate's own game request does.
     */
    public static void start(NetworkCallbacks.BaseStringCallback callback) {
        ILiveRoomListEntity entity = LiveRoomInOneStaticCache.getRoomListEntity();
        if (entity == null) {
            return;
        }
        int type = entity.getGameTimeType();
        logEvent("start type=" + type + " videoId=" + entity.getGameVideoId());
        new GameLiveHistoryApi().queryVideoInfo(type, entity.getGameVideoId(), type == 1 ? 1 : 0, callback);
    }

    public static void logEvent(String event) {
        AppLog.debug(TAG, event);
    }
}
