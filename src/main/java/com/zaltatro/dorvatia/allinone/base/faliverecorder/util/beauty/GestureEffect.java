package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import android.graphics.Rect;

/**
 * A beauty effect that draws hand-gesture animations: it is told where the hand is, which
 * animation to play and when to stop, and reports the animation's progress to its listener.
 * The renderers name the same calls differently (onHandInfo / notifyLocation, startAnimation /
 * playAnimation, stopAnimation / stopAnimation2, setListener); those hand on to the effect's own.
 */
public interface GestureEffect {

    interface GestureEffectListener {
        /** checkType 4 or 5; result 1 started, 2 finished, -1 error. */
        void onCallback(int checkType, int result);
    }

    /** handArea in camera pixels of a cameraWidth x cameraHeight frame. */
    void setHandInfo(Rect handArea, int handCount, int cameraWidth, int cameraHeight);

    void startHandEffect(String handPath);

    void stopHandEffect(boolean clearHandEffect);

    void setGestureListener(GestureEffectListener listener);

    default void onHandInfo(Rect handArea, int handCount, int cameraWidth, int cameraHeight) {
        setHandInfo(handArea, handCount, cameraWidth, cameraHeight);
    }

    default void notifyLocation(Rect handArea, int handCount, int cameraWidth, int cameraHeight) {
        setHandInfo(handArea, handCount, cameraWidth, cameraHeight);
    }

    default void startAnimation(String handPath) {
        startHandEffect(handPath);
    }

    default void playAnimation(String handPath) {
        startHandEffect(handPath);
    }

    default void stopAnimation(boolean clearHandEffect) {
        stopHandEffect(clearHandEffect);
    }

    default void stopAnimation2(boolean clearHandEffect) {
        stopHandEffect(clearHandEffect);
    }

    default void setListener(GestureEffectListener listener) {
        setGestureListener(listener);
    }

    default void setGestureEffectListener(GestureEffectListener listener) {
        setGestureListener(listener);
    }
}
