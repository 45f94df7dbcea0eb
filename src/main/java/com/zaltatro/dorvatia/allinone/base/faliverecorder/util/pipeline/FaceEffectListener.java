package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Told by the face-effect stage of the live pipeline what it sees: the face too close to the
 * camera, no face found, a 2D sticker changing state, or a gesture effect being shown.
 */
public interface FaceEffectListener {

    void onDistanceWarning();

    void onFaceNotDetected();

    void onSticker2D(int stickerId, int stickerState);

    void onGestureEffect(int gesture, String name);
}
