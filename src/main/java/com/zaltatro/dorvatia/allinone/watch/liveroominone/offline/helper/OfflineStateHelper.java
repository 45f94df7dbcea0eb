package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Tells whether the room shows its offline page (replays) instead of a live stream.
 */
public class OfflineStateHelper {
    private OfflineStateHelper() {
    }

    public static boolean isOfflineMode() {
        return LiveRoomInOneStaticCache.isOfflineRoom() && LiveRoomInOneStaticCache.isOfflinePageShown();
    }
}
