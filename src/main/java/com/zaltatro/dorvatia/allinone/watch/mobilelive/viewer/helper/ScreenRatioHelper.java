package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Height-to-width ratios of the player area. The default follows the player layout switch
 * (16:9 when on, else 4:3); the landscape (full-width video) ratio is always 16:9.
 */
public class ScreenRatioHelper {
    private static final float RATIO_16_9 = 9f / 16f;
    private static final float RATIO_4_3 = 3f / 4f;

    public static float getDefaultRatio() {
        return FAConstant.isPlayerView16To9Layout() ? RATIO_16_9 : RATIO_4_3;
    }

    public static float getLandscapeRatio() {
        return RATIO_16_9;
    }
}
