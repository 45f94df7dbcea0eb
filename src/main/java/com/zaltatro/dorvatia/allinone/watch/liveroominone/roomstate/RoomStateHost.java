package com.zaltatro.dorvatia.allinone.watch.liveroominone.roomstate;

/**
 * What the room tells the parts that depend on the state of its requests.
 */
public final class RoomStateHost {

    private RoomStateHost() {
    }

    /** Tells whether the room's enter requests timed out. */
    public interface RoomTimeoutProvider {
        boolean isRequestTimeout();
    }
}
