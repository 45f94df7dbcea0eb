package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The room parameters that the slide bar, joy menu and gift tab requests send.
 */
public class SlideBarApi {

    /** The room kind that combines the room type and the live type (see getRoomKind). */
    public static int getRoomTypeV2() {
        return LiveRoomInOneStaticCache.getRoomKind();
    }

    public static int getLiveType() {
        return LiveRoomInOneStaticCache.getLiveType();
    }
}
