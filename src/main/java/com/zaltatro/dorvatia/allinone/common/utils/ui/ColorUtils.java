package com.zaltatro.dorvatia.allinone.common.utils.ui;

import androidx.annotation.ColorRes;

/**
 * The colour helpers under the name some callers use; the work is done by ColorUtils2.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /** Malformed or empty text gives defaultColor. */
    public static int parseColorOrDefault(String color, int defaultColor) {
        return ColorUtils2.parseColorOrDefault(color, defaultColor);
    }

    /** Same as parseColorOrDefault. */
    public static int parseColor(String color, int defaultColor) {
        return ColorUtils2.parseColorOrDefault(color, defaultColor);
    }

    public static int getColor(@ColorRes int color) {
        return ColorUtils2.getColor(color);
    }
}
