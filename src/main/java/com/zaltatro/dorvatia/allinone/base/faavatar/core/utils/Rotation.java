package com.zaltatro.dorvatia.allinone.base.faavatar.core.utils;

/**
 * A clockwise turn of a frame by a multiple of 90 degrees.
 */
public enum Rotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int asInt() {
        return degrees;
    }

    /** 0, 90, 180 or 270 degrees; any other value throws IllegalStateException. */
    public static Rotation fromInt(int degrees) {
        for (Rotation rotation : values()) {
            if (rotation.degrees == degrees) {
                return rotation;
            }
        }
        throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be 0, 90, 180 or 270!");
    }
}
