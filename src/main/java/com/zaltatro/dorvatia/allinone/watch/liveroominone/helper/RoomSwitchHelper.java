package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * Whether switching to another room is locked. The offline room stops its short video player while
 * it is. The code that locks it is not here: it answers unlocked until something sets it.
 */
public final class RoomSwitchHelper {

    private static final RoomSwitchHelper INSTANCE = new RoomSwitchHelper();

    private volatile boolean locked;

    private RoomSwitchHelper() {
    }

    public static RoomSwitchHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLocked() {
        return locked;
    }
}
