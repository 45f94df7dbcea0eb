package com.zaltatro.common.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework activities that are alive, by instance id, most recently active last.
 */
public class ActivityTracker {

    private static final List<Integer> active = new ArrayList<>();

    /** The activity became (or is still) the most recently active one. */
    public static synchronized void markActive(int instanceId) {
        active.remove(Integer.valueOf(instanceId));
        active.add(instanceId);
    }

    public static synchronized void remove(int instanceId) {
        active.remove(Integer.valueOf(instanceId));
    }

    public static synchronized boolean isTop(int instanceId) {
        return !active.isEmpty() && active.get(active.size() - 1) == instanceId;
    }

    public static synchronized int getCount() {
        return active.size();
    }
}
