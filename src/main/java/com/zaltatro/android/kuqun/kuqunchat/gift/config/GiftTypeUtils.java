/*
 * Classifies animation type codes: 1, 18 and 19 count as supported, but only 18 and 19 pass the
 * MP4-or-SVGA check.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.config;

public class GiftTypeUtils {
    public static boolean isSupportedType(int type) {
        return type == 1
                || type == 19
                || type == 18;
    }

    // 19: MP4, 18: SVGA
    public static boolean isMp4OrSvgaType(int type) {
        return type == 19
                || type == 18;
    }
}
