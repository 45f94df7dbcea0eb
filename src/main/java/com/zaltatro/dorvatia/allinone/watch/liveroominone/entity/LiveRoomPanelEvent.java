package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

/**
 * A room panel was shown (true) or hidden (false).
 */
public class LiveRoomPanelEvent {
    public final boolean shown;

    public LiveRoomPanelEvent(boolean shown) {
        this.shown = shown;
    }
}
