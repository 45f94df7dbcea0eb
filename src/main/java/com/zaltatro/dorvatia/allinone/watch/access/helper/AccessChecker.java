package com.zaltatro.dorvatia.allinone.watch.access.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * What the room lets the viewer reach: a blocked room mode, or a user with restricted abilities,
 * keeps room features such as full screen closed.
 */
public class AccessChecker {

    private static final AccessChecker INSTANCE = new AccessChecker();

    public static AccessChecker getInstance() {
        return INSTANCE;
    }

    private AccessChecker() {
    }

    public boolean isBlocked() {
        return LiveRoomInOneStaticCache.isBlockedRoomMode();
    }

    public boolean isRestricted() {
        return GlobalUser.isRestricted();
    }
}
