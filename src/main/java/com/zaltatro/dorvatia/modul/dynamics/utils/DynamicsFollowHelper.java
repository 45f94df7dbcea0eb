package com.zaltatro.dorvatia.modul.dynamics.utils;

import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Follow state of dynamics authors changed on other pages, by kugou id (user id when the event
 * has no kugou id); action 1 is a follow, anything else an unfollow.
 */
public class DynamicsFollowHelper {

    private static final Map<Long, Boolean> FOLLOW_STATES = new HashMap<>();

    public static void onFollowChanged(FollowChangeEvent event) {
        if (event == null) {
            return;
        }
        long id = event.kugouId > 0 ? event.kugouId : event.userId;
        if (id <= 0) {
            return;
        }
        synchronized (FOLLOW_STATES) {
            FOLLOW_STATES.put(id, event.action == 1);
        }
    }
}
