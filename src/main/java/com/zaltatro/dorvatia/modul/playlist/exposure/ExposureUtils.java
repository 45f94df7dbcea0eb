package com.zaltatro.dorvatia.modul.playlist.exposure;

import android.text.TextUtils;

import java.util.Random;

/**
 * Small helpers of the list exposure and play-card choice.
 */
public class ExposureUtils {

    private static final Random RANDOM = new Random();

    /**
     * Whether two card tags name the same card.
     */
    public static boolean isSameTag(String tag, String otherTag) {
        return TextUtils.equals(tag, otherTag);
    }

    /**
     * A random int from from (inclusive) to to (exclusive); from itself when the range is empty.
     */
    public static int randomInt(int from, int to) {
        if (to <= from) {
            return from;
        }
        return from + RANDOM.nextInt(to - from);
    }
}
