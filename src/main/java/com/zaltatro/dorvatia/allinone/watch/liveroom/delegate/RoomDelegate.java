package com.zaltatro.dorvatia.allinone.watch.liveroom.delegate;

/**
 * The room's chat side as a live room host hands it to the room's components.
 */
public interface RoomDelegate {

    /** The type under which a host hands the listener of its room chat to the room's components. */
    interface RoomDelegateListener {
    }
}
