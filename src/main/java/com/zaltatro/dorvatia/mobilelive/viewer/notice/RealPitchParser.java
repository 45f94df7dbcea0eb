package com.zaltatro.dorvatia.mobilelive.viewer.notice;

/**
 * Splits the packed tone field of a pitch record into its two pitch values.
 */
public class RealPitchParser {

    /**
     * @param packed the tone field: the file's pitch in the high byte, the scored pitch in the low one
     * @return {pitchSo, pitch}
     */
    public static int[] parse(int packed) {
        return new int[]{(packed >> 8) & 0xFF, packed & 0xFF};
    }
}
