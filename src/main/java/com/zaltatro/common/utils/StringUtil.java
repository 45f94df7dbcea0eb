/*
 * Parses numbers from strings leniently: each parser trims the text and returns the caller's
 * default for null, empty or malformed input. The toX and parseXOrDefault forms only forward to
 * parseInt or parseFloat.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing: a null, empty or malformed string gives the caller's default.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trimming means " 42 " gives 42; a string of only spaces is not empty to TextUtils,
            // trims to "", fails both parses and gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // "1.0" from an animated float value still gives 1
            try {
                // The cast truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2;
                // out-of-range values clamp, e.g. "99999999999" fails Integer.parseInt and then
                // gives Integer.MAX_VALUE here, and "NaN" gives 0.
                return (int) Float.parseFloat(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // No float fallback here, so "1.0" gives the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Also accepts forms such as "1e3", "NaN" and "Infinity", which come back as those
            // float values.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    public static float parseFloatOrDefault(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }
}
