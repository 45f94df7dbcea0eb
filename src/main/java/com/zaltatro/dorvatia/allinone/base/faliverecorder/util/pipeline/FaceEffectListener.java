package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Told by the face-effect stage of the live pipeline what it sees: the face too close to the
 * camera, no face found, a 2D sticker changing state, or a gesture effect being shown.
 */
public interface FaceEffectListener extends LivePusherListener {

    void onDistanceWarning();

    void onFaceNotDetected();

    void onSticker2D(int stickerId, int stickerState);

    /** The render's sticker events are the 2D sticker's state changes. */
    @Override
    default void onStickerEvent(int event, int state) {
        onSticker2D(event, state);
    }

    void onGestureEffect(int gesture, String name);
}
