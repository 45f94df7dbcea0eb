package com.zaltatro.dorvatia.modul.mobilelive.kucard.helper;

import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarSwitch;

/**
 * What the star's live room shows of the ku card, from the star's ku card switch as last loaded
 * (KuCardStarHelper): nothing is open and no text is set before it is loaded.
 */
public class KuCardHelper {

    public static boolean isCardEnabled() {
        return KuCardStarHelper.isKuPlus();
    }

    public static boolean isPlusEnabled() {
        KuCardStarSwitch starSwitch = KuCardStarHelper.getSwitch();
        return starSwitch != null && starSwitch.plusEnable;
    }

    public static String getTag1Text() {
        KuCardStarSwitch starSwitch = KuCardStarHelper.getSwitch();
        return starSwitch != null ? starSwitch.tag1Text : "";
    }

    public static String getTag2Text() {
        KuCardStarSwitch starSwitch = KuCardStarHelper.getSwitch();
        return starSwitch != null ? starSwitch.tag2Text : "";
    }

    public static String getEntranceLabel() {
        KuCardStarSwitch starSwitch = KuCardStarHelper.getSwitch();
        return starSwitch != null ? starSwitch.entranceLabel : "";
    }
}
