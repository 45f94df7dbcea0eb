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

    /** Sort type of the follow tab (biz type 2). */
    public static int getSortType() {
        return IntimacySortPopup.getSortType(2);
    }

    /** Filter value of the follow list request; the pre-loader sends getFollowFlag() in the same place. */
    public static int getFilterType() {
        return getFollowFlag();
    }
}
