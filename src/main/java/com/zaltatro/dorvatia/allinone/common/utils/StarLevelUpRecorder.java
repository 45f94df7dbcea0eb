package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per room, the star level whose level-up has been shown, so that the level-up
 * message of a room is shown once per level even when the socket repeats it.
 */
public class StarLevelUpRecorder {
    private static final Map<Long, Integer> shownLevels = new HashMap<>();

    private StarLevelUpRecorder() {
    }

    /**
     * True when the level-up of this room to this level is not shown yet; it counts as shown from
     * now on.
     */
    public static synchronized boolean shouldShow(long roomId, int level) {
        Integer shown = shownLevels.get(roomId);
        if (shown != null && shown >= level) {
            return false;
        }
        shownLevels.put(roomId, level);
        return true;
    }

    /** Forgets every room's shown levels (the chat is left). */
    public static synchronized void clear() {
        shownLevels.clear();
    }
}
