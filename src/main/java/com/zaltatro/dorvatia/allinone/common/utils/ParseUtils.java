package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Lenient number parsing: text that is no number gives the default.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }
}
