package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;

/**
 * Decides whether a "followed the star" line offers the viewer to follow the star too.
 */
public class FollowTooHelper {

    /**
     * The user id the viewer would follow from this line: the room's star, unless the viewer
     * already follows the star, is the star, or is the one who followed. 0 means no label.
     */
    public static long getFollowTargetId(MobileFollowMsg msg) {
        if (msg == null || msg.content == null) {
            return 0L;
        }
        long starUserId = LiveRoomInOneStaticCache.getStarUserId();
        if (starUserId <= 0L || LiveRoomInOneStaticCache.isFollowing()) {
            return 0L;
        }
        long myUserId = GlobalUser.getUserId();
        if (myUserId > 0L && (myUserId == starUserId || myUserId == msg.content.userId)) {
            return 0L;
        }
        return starUserId;
    }
}
