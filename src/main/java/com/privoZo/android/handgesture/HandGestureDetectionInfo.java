package com.privoZo.android.handgesture;

import android.graphics.Rect;

/**
 * A hand gesture detection result: the gesture and where the hand is in the frame.
 */
public class HandGestureDetectionInfo {

    public enum HandGestureType {
        HAND_GESTURE_TYPE_NULL,
        HAND_GESTURE_TYPE_FINGER_HEART_ONE_HAND,
        HAND_GESTURE_TYPE_FINGER_HEART_TWO_HAND,
        HAND_GESTURE_TYPE_CONGRATS
    }

    public HandGestureType handtype = HandGestureType.HAND_GESTURE_TYPE_NULL;
    public Rect rect;
}
