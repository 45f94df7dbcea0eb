package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

/**
 * The room became visible (true) or hidden (false).
 */
public class RoomVisibilityEvent {
    public final boolean visible;

    public RoomVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
