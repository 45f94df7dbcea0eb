package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stream state (1 live, 2 not live) last learned for each kind of room while entering it. The
 * states belong to the room being entered and are dropped when it is left.
 */
public class EnterRoomHelper {
    private static final Map<Object, Integer> STATES = new HashMap<>();

    private EnterRoomHelper() {
    }

    public static synchronized int getState(Object roomType, int defaultState) {
        Integer state = STATES.get(roomType);
        return state != null ? state : defaultState;
    }

    public static synchronized void setState(Object roomType, int state) {
        STATES.put(roomType, state);
    }

    public static synchronized void reset() {
        STATES.clear();
    }
}
