/*
 * Two-call lifecycle contract, start and stop, for live-room components.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

public interface LiveRoomLifecycle {
    void onStart();

    void onStop();
}
