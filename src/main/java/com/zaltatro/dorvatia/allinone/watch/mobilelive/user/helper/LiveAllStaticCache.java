package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;

/**
 * The room state that the viewer and the star side both read: the room, the user and the
 * multi-mic link of the room. It reads the room's caches (LiveRoomInOneStaticCache, GlobalUser),
 * so both sides see the same values.
 */
public class LiveAllStaticCache {

    public static long getRoomId() {
        return LiveRoomInOneStaticCache.getRoomId();
    }

    public static long getLiveRoomId() {
        return LiveRoomInOneStaticCache.getLiveRoomId();
    }

    /** The kugou id of the logged-in user; 0 when logged out. */
    public static long getUserKugouId() {
        return GlobalUser.getKugouId();
    }

    /** Whether the room is in a multi-mic link now. */
    public static boolean isMultiMicRoom() {
        return LiveRoomInOneStaticCache.isMultiMicActive();
    }

    /**
     * The last multi-mic message of the room; with onlyWhileLinked true, null once the room has
     * left the link.
     */
    public static MultiMicSocketEntity getMultiMicInfoEntity(boolean onlyWhileLinked) {
        if (onlyWhileLinked && !isMultiMicRoom()) {
            return null;
        }
        return LiveRoomInOneStaticCache.getMultiMicSocketEntity();
    }
}
