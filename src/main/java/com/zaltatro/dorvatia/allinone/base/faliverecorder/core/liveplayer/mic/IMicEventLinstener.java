package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic;

/**
 * Events of the mic video filter for the live room: hand detection started and stopped, no face
 * in view, sticker progress and gesture statistics.
 */
public interface IMicEventLinstener {
    void onStrarDetectHand();

    void onStopDetectHand();

    void onNoFace();

    /** type 1 started, 2 finished, -1 failed; per is the share done (1 for whole). */
    void onStrickerEvent(int type, int per);

    void onGestureStatistics(int id, String label);
}
