package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.yusheng.pr.util.GameUtils;

/**
 * Layout mode of party rooms. On a wide screen (fold screen or tablet, with the fold-screen switch
 * on) the seat area keeps a fixed 360dp square instead of following the screen width.
 */
public class PartyRoomConfig {

    public static boolean isFixedWidthMode() {
        return FAConstant.isFoldScreenEnabled() && GameUtils.isWideScreen();
    }

    /**
     * The video area of a party or multi-seat room is 360dp high in fixed-width mode.
     */
    public static boolean isFixedVideoHeight() {
        return isFixedWidthMode();
    }

    /**
     * The current room is a party room laid out in fixed-width mode.
     */
    public static boolean isPartyRoom() {
        return LiveRoomInOneStaticCache.isPartyRoom() && isFixedWidthMode();
    }
}
