package com.zaltatro.dorvatia.modul.livehall.helper;

import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup;

/**
 * The flag is static, so it is consumed once per process, not once per caller.
 */
public class FirstCallGate {
    private static boolean consumed;
    public static long lastTimestamp;

    // Returns 1 on the first call only, 0 afterwards.
    public static int tryAcquire() {
        if (consumed) {
            return 0;
        }
        consumed = true;
        return 1;
    }

    public static int getFollowFlag() {
        return IntimacySortPopup.getSortType(2);
    }
}
