package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.transformer;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Whether the room the viewer is in is offline (the star is not live and the room shows its
 * offline page).
 */
public class OfflineFlags {

    private OfflineFlags() {
    }

    public static boolean isOffline() {
        return LiveRoomInOneStaticCache.isOfflineState();
    }
}
