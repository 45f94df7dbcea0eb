package com.zaltatro.dorvatia.modul.mobilelive.kucard.helper;

import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarSwitch;

/**
 * Keeps the ku card switch of the signed-in star as last loaded; null until it is loaded or
 * after it is cleared.
 */
public class KuCardStarHelper {

    private static volatile KuCardStarSwitch cachedSwitch;

    public static void cacheSwitch(KuCardStarSwitch starSwitch) {
        cachedSwitch = starSwitch;
    }

    /** The switch as last loaded, or null. */
    public static KuCardStarSwitch getSwitch() {
        return cachedSwitch;
    }

    /** True when the cached switch opens the ku card to this star. */
    public static boolean isKuPlus() {
        KuCardStarSwitch starSwitch = cachedSwitch;
        return starSwitch != null && starSwitch.enable;
    }
}
