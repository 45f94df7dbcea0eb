package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * Feature switches of the follow pages, read from the online config through FAConstant.
 */
public class FxConfig {

    /** Whether the follow list shows the recalled (callback) stars. */
    public static boolean isStarRecallEnabled() {
        return FAConstant.anchorRecallFollowListShow();
    }
}
