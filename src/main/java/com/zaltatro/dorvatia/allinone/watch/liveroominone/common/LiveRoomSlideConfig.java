package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote switches of room sliding: each direction can be held back (the room follows the finger
 * only up to a distance and never switches): up to the previous room (positive offset), down to
 * the next room (negative offset), and the distance in pixels the room may still follow.
 */
public class LiveRoomSlideConfig {

    private static final FAConstantKey SLIDE_PREV_BLOCKED = new FAConstantKey("fx_liveroom_slide_prev_blocked", 0);
    private static final FAConstantKey SLIDE_NEXT_BLOCKED = new FAConstantKey("fx_liveroom_slide_next_blocked", 0);
    private static final FAConstantKey SLIDE_BLOCKED_DISTANCE = new FAConstantKey("fx_liveroom_slide_blocked_distance", 0);

    private LiveRoomSlideConfig() {
    }

    /** Sliding to the previous room is held back. */
    public static boolean getMusicPkBapingMistake() {
        return FAConstant.getIntConfig(SLIDE_PREV_BLOCKED) == 1;
    }

    /** Sliding to the next room is held back. */
    public static boolean isMusicPkLowDelayOn() {
        return FAConstant.getIntConfig(SLIDE_NEXT_BLOCKED) == 1;
    }

    /** How far (px) a held-back slide still follows the finger. */
    public static int isMusicPkLowStreamDelayOn() {
        return FAConstant.getIntConfig(SLIDE_BLOCKED_DISTANCE);
    }
}
