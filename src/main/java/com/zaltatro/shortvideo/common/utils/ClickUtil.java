package com.zaltatro.shortvideo.common.utils;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

/**
 * Guards against double taps in the short-video pages, on the app's shared click throttle.
 */
public class ClickUtil {

    /** True when this tap came too soon after the last one let through, and is to be ignored. */
    public static boolean isFastDoubleClick() {
        return !ClickThrottle.tryAcquire();
    }
}
