package com.zaltatro.dorvatia.allinone.common.utils;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * Icons of the ceremony plate a user wears (ExtInfo.getCeremonyPlateLevel).
 */
public class CeremonyUtils {

    /**
     * The plate icons by level, from level 1; a level past the last uses the last icon. The
     * resources hold one ceremony plate drawable so far, so every level shares it.
     */
    private static final int[] PLATE_ICONS = {R.drawable.ceremony_common_plate_tag};

    /** The icon of a plate level; 0 for no plate (level 0 or below). */
    public static int getCeremonyPlateIconRes(int level) {
        if (level <= 0) {
            return 0;
        }
        return PLATE_ICONS[Math.min(level, PLATE_ICONS.length) - 1];
    }
}
