package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

/**
 * What the live room tells the delegates it hosts about its display mode: the title bar asks it
 * whether a mode is active and whether the back button belongs on screen in a mode.
 */
public interface LiveRoomDelegate {

    boolean isInMode(int mode);

    boolean shouldShowBackButton(int mode);

    /** The type under which a page hands its live room delegate to the room's components. */
    interface LiveRoomDelegateListener {
    }
}
