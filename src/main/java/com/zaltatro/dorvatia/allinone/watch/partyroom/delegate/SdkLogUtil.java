package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

/**
 * Art of the crown levels of a party room's crown vote: the background of the crown icon of a
 * level is the drawable named pr_crown_level_bg_&lt;level&gt;.
 */
class SdkLogUtil {

    private static final String CROWN_LEVEL_BG = "pr_crown_level_bg_";

    private SdkLogUtil() {
    }

    /** The drawable of the crown icon of the level; 0 (no background) for a level without art. */
    static int getCrownLevelBackground(int level) {
        Context context = AppContextHolder.getContext();
        if (context == null || level <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier(CROWN_LEVEL_BG + level, "drawable", context.getPackageName());
    }
}
