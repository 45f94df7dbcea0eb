package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

/**
 * The live room module that opened a page (the bind-phone page reads it from its arguments, -1
 * when none). Local values: they are only compared with each other in this code, not with the
 * server's ids.
 */
public final class LiveRoomModuleType {
    /** The live room's task panel. */
    public static final int TASK = 1;

    private LiveRoomModuleType() {
    }
}
