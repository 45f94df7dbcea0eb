package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The star-up (star level upgrade) animation of a room: each room's upgrade to a level is shown
 * once, however often the broadcast of it arrives.
 */
public class StarUpUtils {

    private static final Set<String> shown = new HashSet<>();

    private StarUpUtils() {
    }

    /** True the first time this room's upgrade to this level is asked about, false after. */
    public static synchronized boolean canShowStarUp(long roomId, int level) {
        return shown.add(roomId + "_" + level);
    }
}
