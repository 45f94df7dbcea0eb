package com.zaltatro.dorvatia.allinone.common.utils.color;

import androidx.annotation.ColorRes;

import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;

/**
 * Colour helpers of the room and feed views; the work is done by ColorUtils2.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /** Malformed or empty text gives defaultColor. */
    public static int parseColor(String color, int defaultColor) {
        return ColorUtils2.parseColorOrDefault(color, defaultColor);
    }

    public static int getColor(@ColorRes int color) {
        return ColorUtils2.getColor(color);
    }

    /** An opaque colour of the red, green and blue values (0..255) of a three-element array. */
    public static int fromRgb(int[] rgb) {
        return ColorUtils2.rgbToColor(rgb);
    }
}
