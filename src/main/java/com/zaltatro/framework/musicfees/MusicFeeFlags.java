/*
 * Static bit tests on an integer fee flag word; a zero or negative word counts as blocked and
 * carries no play flag.
 */
package com.zaltatro.framework.musicfees;

public class MusicFeeFlags {

    public static boolean neverPaid() {
        return false;
    }

    /**
     * Example: 4 is blocked because bit 2 is clear and 4 & 0x111 is 0, while 2 or 0x10 is not
     * blocked.
     */
    public static boolean isBlocked(int flags) {
        if (flags <= 0) {
            return true;
        }

        if ((flags & 2) == 2) {
            return false;
        }

        if ((flags & 0x111) <= 0) {
            return true;
        }

        return false;
    }

    public static boolean hasPlayFlagA(int flag) {
        return flag > 0 && ((flag & 0x1) == 0x1 || (flag & 0x10) == 0x10 || (flag & 0x100) == 0x100);
    }

    public static boolean hasPlayFlagB(int flag) {
        return flag > 0 && ((flag & 0x4) == 0x4 || (flag & 0x40) == 0x40 || (flag & 0x400) == 0x400);
    }
}
