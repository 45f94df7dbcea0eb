package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

/**
 * Lets callers ask whether the implementer is available before using it.
 */
public interface RoomFlagCallback extends ViewCallback {
    boolean isAvailable();

    /** Hides the view and drops what it showed for the previous room. */
    void reset();
}
