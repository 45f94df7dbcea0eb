package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * The viewer side of a mobile live room.
 */
public class MobileLiveViewerHelper {

    private MobileLiveViewerHelper() {
    }

    /** Whether the room is watched as a mobile live (the star streams from a phone). */
    public static boolean isEnabled() {
        return LiveRoomStateHelper.isMobileLive();
    }
}
