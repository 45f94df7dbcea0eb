package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class LiveRoomFlags {
    /**
     * Defaults are enabled true and override false; reset() restores both.
     */
    private static boolean enabled = true;

    private static boolean override;

    /** Whether gift effects play in the room; the room menu's "giftEffect" item flips it. */
    private static boolean giftEffectOn = true;

    public static void reset() {
        override = false;
        enabled = true;
    }

    public static void toggle() {
        enabled = !enabled;
    }

    public static void setEnabled(boolean enabled) {
        LiveRoomFlags.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isOverride() {
        return override;
    }

    public static void setOverride(boolean override) {
        LiveRoomFlags.override = override;
    }

    /**
     * True when force-show is set, or when the flag is disabled and webShow is false. While
     * enabled, only force-show allows.
     */
    public static boolean isAllowed(boolean webShow) {
        return LiveRoomInOneStaticCache.isForceShow()
                || (!isEnabled() && !webShow);
    }

    /** Whether other users' gifts are shown: hidden while gift effects are blocked (isEnabled false). */
    public static boolean isOthersGiftVisible() {
        return isEnabled();
    }

    /** Whether a gift's effect is left out: others' gifts while gift effects are blocked; one's own always plays. */
    public static boolean shouldHide(boolean isOwnGift) {
        return !isOwnGift && !isEnabled();
    }

    public static boolean isGiftEffectOn() {
        return giftEffectOn;
    }

    public static void toggleGiftEffect() {
        giftEffectOn = !giftEffectOn;
    }
}
