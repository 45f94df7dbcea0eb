package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.support;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;

/**
 * The remote switches of the offline room's pages: each part is on when the remote config holds
 * 1 under its key, and off otherwise.
 */
public final class OfflinePageSwitch {
    private static final String KEY_REPLAY_PLAY = "fx_offline_room_replay_play_enable";
    private static final String KEY_SHORT_VIDEO = "fx_offline_room_short_video_enable";
    private static final String KEY_HOT_VIDEO = "fx_offline_room_hot_video_enable";
    private static final String KEY_AUTO_LOAD = "fx_offline_room_hot_video_auto_load_enable";

    private OfflinePageSwitch() {
    }

    /** Whether the replay in the pager goes on playing when the room is resumed. */
    public static boolean isReplayPlayEnabled() {
        return RemoteConfigStore.getInt(KEY_REPLAY_PLAY, 0) == 1;
    }

    /** Whether the room lists the star's short videos. */
    public static boolean isShortVideoEnabled() {
        return RemoteConfigStore.getInt(KEY_SHORT_VIDEO, 0) == 1;
    }

    /** Whether the room shows the hot videos of other stars. */
    public static boolean isOfflineHotVideoEnabled() {
        return RemoteConfigStore.getInt(KEY_HOT_VIDEO, 0) == 1;
    }

    /** Whether the hot video list loads its next page by itself. */
    public static boolean isAutoLoadEnabled() {
        return RemoteConfigStore.getInt(KEY_AUTO_LOAD, 0) == 1;
    }
}
