package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

/**
 * Reads the play privilege (播放权限) that the song lists send with each song.
 * The value is the privilege code itself: 0 means no copyright (无版权), 3 a charged song
 * (收费歌曲) that needs its play URL fetched first; every other code plays freely.
 * Callers read it as a type (badges and canPlay), as a level (which play path to take) and as a
 * status (whether the song can be offered at all).
 */
public final class SongPrivilegeHelper {

    /** 无版权 */
    public static final int PRIVILEGE_NO_COPYRIGHT = 0;
    /** 收费歌曲 */
    public static final int PRIVILEGE_CHARGE = 3;

    /** Status: the song has no copyright and cannot be played. */
    public static final int STATUS_UNAVAILABLE = 0;
    /** Status: the song can be played (freely or after the charge check). */
    public static final int STATUS_AVAILABLE = 1;

    private SongPrivilegeHelper() {
    }

    /** The privilege type: 0 no copyright, 3 charged, any other code free. */
    public static int getPrivilegeType(int privilege) {
        return privilege;
    }

    /** The privilege level that picks the play path: 3 fetches a play URL, 0 is blocked. */
    public static int getPrivilegeLevel(int privilege) {
        return getPrivilegeType(privilege);
    }

    /** 0 when the song has no copyright, 1 when it can be played. */
    public static int getPrivilegeStatus(int privilege) {
        return getPrivilegeType(privilege) == PRIVILEGE_NO_COPYRIGHT ? STATUS_UNAVAILABLE : STATUS_AVAILABLE;
    }
}
