package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * What a camera render tells the live page while it pushes: face and distance warnings, sticker
 * and gesture effects, render states and statistics. Every method has a do-nothing default, so a
 * page overrides only what it shows.
 */
public interface LivePusherListener {

    /** The face is too close to the camera. */
    default void onDistanceWarning() {
    }

    /** The camera sees no face, so expressions cannot be captured. */
    default void onFaceNotDetected() {
    }

    /** No face was seen for the render's timeout (avatar render). */
    default void onNoFaceTimeout() {
    }

    default void onStickerEvent(int event, int state) {
    }

    /** A hand gesture triggered effect number num; content names it. */
    default void onGestureEffect(int num, String content) {
    }

    /** state 1 started, 2 finished, -1 failed, for the effect type. */
    default void onEffectRenderState(int state, int type) {
    }

    /** event 1 started, 2 finished, -1 failed, for the render type. */
    default void onRenderEvent(int event, int type) {
    }

    default void onSendStatistics(int type, String info) {
    }

    /** onSendStatistics as the camera renders call it. */
    default void onStatistics(int type, String info) {
        onSendStatistics(type, info);
    }
}
