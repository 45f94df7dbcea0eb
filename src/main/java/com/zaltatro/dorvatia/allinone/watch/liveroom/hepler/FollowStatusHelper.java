package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Whether the viewer follows the star of the current room, as the room cache holds it.
 */
public final class FollowStatusHelper {

    private FollowStatusHelper() {
    }

    /** The follow state of the current star has come in (the cache no longer holds -1, unknown). */
    public static boolean isStatusLoaded() {
        return LiveRoomInOneStaticCache.getFollowValue() != -1;
    }

    public static boolean isFollowed() {
        return LiveRoomInOneStaticCache.isFollowing();
    }
}
